/*
 * A piece with byte coordinates, a man-or-queen type and a deleted flag that setDeleted turns on
 * with no way to clear it.
 */
package dab.dabdoub;

import java.io.Serializable;

public class Man implements Serializable {
	 private static final long serialVersionUID = 4857169089554618106L;
	public enum ManType {MAN, QUEEN}
	private byte x;
	private byte y;
	private ManType type;
	private boolean deleted = false;
	
	public Man(byte x, byte y, ManType type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
	/**
	 * Coordinates are cast to byte, so values outside -128..127 wrap around.
	 */
	public Man(int x, int y, ManType type) {
		this.x = (byte)x;
		this.y = (byte)y;
		this.type = type;
	}

	/**
	 * Copies the deleted flag too, so a copy of a removed piece stays removed.
	 */
	public Man(Man man) {
		this.x = man.getX();
		this.y = man.getY();
		this.type = man.getType();
		this.deleted = man.isDeleted();
	}

	public byte getX() {
		return x;
	}
	public void setX(byte x) {
		this.x = x;
	}
	public byte getY() {
		return y;
	}
	public void setY(byte y) {
		this.y = y;
	}
	public ManType getType() {
		return type;
	}
	public void setType(ManType type) {
		this.type = type;
	}
	public void setDeleted() {
		this.deleted = true;
	}
	public boolean isDeleted() {
		return this.deleted;
	}
}
