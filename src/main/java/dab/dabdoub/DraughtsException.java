/*
 * Checked exception with a message, thrown by setSquare for out-of-range coordinates.
 */
package dab.dabdoub;

public class DraughtsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DraughtsException(String s)
	{
		super(s);
	}
}
