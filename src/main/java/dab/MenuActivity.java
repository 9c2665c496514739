/*
 * Drives the game's start menu. The player picks a rules variant from a horizontally scrolling row
 * of five cards, a difficulty from a row of six level buttons, and a player mode. playClicked then
 * passes these choices to MainActivity as the "cpu", "type" and "level" extras. onCreate picks the
 * first variant through selectType, using a saved Type.xml if there is one, else the network
 * country, else the device locale. onResume applies the saved theme and calls updateLVLS, which
 * reads the current variant's unlock progress, rebuilds the locked and enabled level buttons, and
 * restores the saved level; typeGame, the static levelUnlocked and the static scroll offsets carry
 * state between these calls and the delayed scroll runnables.
 */
package dab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValleMex.Dama.R;

import java.util.Locale;

public class MenuActivity extends Activity {
/**
 * Starts false. multiClicked sets it true and singleClicked sets it false, and it is sent as the
 * "cpu" extra.
 */
boolean cpuGame;
/**
 * Index 0 to 5 of the highlighted level button (l1 to l6), sent as the "level" extra. Only the
 * l*Clicked handlers also persist it to Level.xml.
 */
int level;
/**
 * Variant index 0 to 4, set by t1Click to t5Click. readUnlocked uses it to choose which
 * per-variant unlock file to read; it stays 0 if selectType matches no case.
 */
int typeGame;
/**
 * Pixel scroll position for the variant row. It is static, so the delayed runnable in selectType
 * reads the last value set, and it keeps its previous value when no branch there assigns it.
 */
static int offset=0;
/**
 * Pixel scroll position for the level row, set by selectLevels and read later by its posted
 * runnable.
 */
static int offsetLev=0;
public static MediaPlayer click;
/**
 * Written only in onAttachedToWindow and mirrored to HA.xml as 1 or 0.
 */
static boolean isHA=false;
/**
 * True from onCreate until the next selectLevels call, which then jumps the level row straight to
 * its target instead of animating.
 */
public boolean onCreateBool;
/**
 * Highest unlocked level index for the current variant, as set by readUnlocked. resetLevels
 * re-enables buttons l2 to l5 up to it, and selectLevels clamps the restored level to it.
 */
public static int levelUnlocked;

/**
 * Gates the click sound in playClicked and setClicked; refreshed by readSounds on every resume.
 */
boolean isSounds=true;

/**
 * Installed as the process-wide default handler in onCreate. Any uncaught exception on any thread
 * is logged through Helper.appendLog with only its message, then the process exits with status 0.
 */
public class Uncaught implements Thread.UncaughtExceptionHandler {

	  @Override
	  public void uncaughtException(Thread thread, Throwable ex) {
	     Helper.appendLog("[MenuActivity/uncaughtException]:"+ex.getMessage());
	    System.exit(0);
	 
	  }         
}
/**
 * resetLevels runs first to return every level button to the dark unselected colour and reapply
 * locks. This button is then painted green, level becomes 0 and is saved to Level.xml so
 * selectLevels can restore it, and the plan text below the row changes to match.
 */
public void l1Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l1)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=0;
	Files.WriteData("Level.xml", String.valueOf(level));
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_0); 	
}
/**
 * Same as l1Clicked but without writing Level.xml. selectLevels calls the Click variants when
 * restoring, so restoring never rewrites the saved choice.
 */
public void l1Click(){
	resetLevels();
	((Button)findViewById(R.id.button_l1)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=0;
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_0); 	
}
public void l2Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l2)).setBackgroundColor(Color.argb(227,0,131,0));
	level=1;
	Files.WriteData("Level.xml", String.valueOf(level));
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_1); 	
}
public void l2Click(){
	resetLevels();
	((Button)findViewById(R.id.button_l2)).setBackgroundColor(Color.argb(227,0,131,0));
	level=1;
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_1); 	
}
public void l3Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l3)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=2;
	Files.WriteData("Level.xml", String.valueOf(level));
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_2); 	
}
public void l3Click(){
	((Button)findViewById(R.id.button_l3)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=2;
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_2); 	
}
public void l4Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l4)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=3;
	Files.WriteData("Level.xml", String.valueOf(level));
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_3); 	
}
public void l4Click(){
	resetLevels();
	((Button)findViewById(R.id.button_l4)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=3;
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_3); 	
}
public void l5Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l5)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=4;
	Files.WriteData("Level.xml", String.valueOf(level));
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_4); 	
}
public void l5Click(){
		resetLevels();
	((Button)findViewById(R.id.button_l5)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=4;
      ((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_4); 	
}

/**
 * The sixth button is never locked by lock2 to lock5 or by the switch in resetLevels, so level 5
 * stays selectable whatever levelUnlocked is.
 */
public void l6Clicked(View v){
	resetLevels();
	((Button)findViewById(R.id.button_l6)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	level=5;
	Files.WriteData("Level.xml", String.valueOf(level));
	((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_5); 	
}
public void l6Click(){
		resetLevels();
		((Button)findViewById(R.id.button_l6)).setBackgroundColor(Color.argb(227, 0, 131, 0));
		level=5;
		((TextView)findViewById(R.id.tx2)).setText(R.string.menu_level_plan_5); 	
}

/**
 * Shows the lock overlay and disables the second level button: grey background, locked text, and
 * white text aligned left. updateLVLS calls all four lock methods before resetLevels, which then
 * undoes them up to levelUnlocked.
 */
public void lock2(){
	RelativeLayout lock2=(RelativeLayout) findViewById(R.id.lock2);
	lock2.setVisibility(View.VISIBLE);
	Button button=(Button)findViewById(R.id.button_l2);
	button.setEnabled(false);
	button.setBackgroundColor(Color.argb(255,100,100,100));
	button.setText(R.string.menu_locked);
	button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	button.setTextColor(Color.argb(255,255,255,255));
}
public void lock3(){
	RelativeLayout lock3=(RelativeLayout) findViewById(R.id.lock3);
	lock3.setVisibility(View.VISIBLE);
	Button button=(Button)findViewById(R.id.button_l3);
	button.setEnabled(false);
	button.setBackgroundColor(Color.argb(255,100,100,100));
	button.setText(R.string.menu_locked);
	button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	button.setTextColor(Color.argb(255,255,255,255));
}
public void lock4(){
	RelativeLayout lock4=(RelativeLayout) findViewById(R.id.lock4);
	lock4.setVisibility(View.VISIBLE);
	Button button=(Button)findViewById(R.id.button_l4);
	button.setEnabled(false);
	button.setBackgroundColor(Color.argb(255,100,100,100));
	button.setText(R.string.menu_locked);
	button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	button.setTextColor(Color.argb(255,255,255,255));
}
public void lock5(){
	RelativeLayout lock5=(RelativeLayout) findViewById(R.id.lock5);
	lock5.setVisibility(View.VISIBLE);
	Button button=(Button)findViewById(R.id.button_l5);
	button.setEnabled(false);
	button.setBackgroundColor(Color.argb(255,100,100,100));
	button.setText(R.string.menu_locked);
	button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	button.setTextColor(Color.argb(255,255,255,255));
}

/**
 * Marks the single button green and the other dark, and stores false in cpuGame for the next
 * playClicked.
 */
public void singleClicked(View v){
	((Button)findViewById(R.id.button_multi)).setBackgroundColor(Color.argb(180, 0, 0, 0));
	((Button)findViewById(R.id.button_single)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	cpuGame=false;
}

public void multiClicked(View v){
	((Button)findViewById(R.id.button_single)).setBackgroundColor(Color.argb(180, 0, 0, 0));
	((Button)findViewById(R.id.button_multi)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	cpuGame=true;
}
public void singleClick(){
	((Button)findViewById(R.id.button_multi)).setBackgroundColor(Color.argb(180, 0, 0, 0));
	((Button)findViewById(R.id.button_single)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	cpuGame=false;
}

public void multiClick(){
	((Button)findViewById(R.id.button_single)).setBackgroundColor(Color.argb(180, 0, 0, 0));
	((Button)findViewById(R.id.button_multi)).setBackgroundColor(Color.argb(227, 0, 131, 0));
	cpuGame=true;
}

/**
 * Reads the three fields as they are at click time. The click sound plays after startActivity and
 * is skipped when it is still playing from an earlier tap or when Sound.xml holds 0.
 */
public void playClicked(View v){
	Intent intent = new Intent(v.getContext(),MainActivity.class);
	intent.putExtra("cpu", cpuGame);
	intent.putExtra("type",typeGame);
	intent.putExtra("level",level);
    startActivity(intent);
	
		if(!click.isPlaying() && isSounds){
			click.start();
		}
}
/**
 * Opens the app's store listing through an ACTION_VIEW intent on a fixed address, handled by
 * whichever installed app accepts that link.
 */
public void rateClicked(View v){
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent
	.setData(Uri
			.parse("https://play.google.com/store/apps/details?id=com.ValleMex.Dama"));
	v.getContext().startActivity(intent);

	
}

/**
 * Returns the first variant card to unselected by hiding its check mark and darkening its
 * background to alpha 130 black. The t*Click methods call all five of these through resetTypes
 * before marking one card.
 */
public void resetButtons1(){
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t1);
	RelativeLayout check1=(RelativeLayout)button.findViewById(R.id.check1);
	check1.setVisibility(View.INVISIBLE);
	RelativeLayout fon1=(RelativeLayout)button.findViewById(R.id.fon1);
	fon1.setBackgroundColor(Color.argb(130, 0,0,0));
}
public void resetButtons2(){
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t2);
	RelativeLayout check2=(RelativeLayout)button.findViewById(R.id.check2);
	check2.setVisibility(View.INVISIBLE);
	RelativeLayout fon2=(RelativeLayout)button.findViewById(R.id.fon2);
	fon2.setBackgroundColor(Color.argb(130, 0,0,0));
}
public void resetButtons3(){
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t3);
	RelativeLayout check3=(RelativeLayout)button.findViewById(R.id.check3);
	check3.setVisibility(View.INVISIBLE);
	RelativeLayout fon3=(RelativeLayout)button.findViewById(R.id.fon3);
	fon3.setBackgroundColor(Color.argb(130, 0,0,0));
}

public void resetButtons4(){
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t4);
	RelativeLayout check4=(RelativeLayout)button.findViewById(R.id.check4);
	check4.setVisibility(View.INVISIBLE);
	RelativeLayout fon4=(RelativeLayout)button.findViewById(R.id.fon4);
	fon4.setBackgroundColor(Color.argb(130, 0,0,0));
}

public void resetButtons5(){
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t5);
	RelativeLayout check5=(RelativeLayout)button.findViewById(R.id.check5);
	check5.setVisibility(View.INVISIBLE);
	RelativeLayout fon5=(RelativeLayout)button.findViewById(R.id.fon5);
	fon5.setBackgroundColor(Color.argb(130, 0,0,0));
}

public void resetTypes(){
	resetButtons1();
	resetButtons2();
	resetButtons3();
	resetButtons4();
	resetButtons5();
}

/**
 * ubColor is the unselected background shared by every enabled level button.
 */
public void resetLevels(){
	int ubColor=Color.argb(200, 0, 0, 0);
	// The switch matches on the decimal text of levelUnlocked, so any value outside 0 to 3, such
	// as 4 or higher, lands in default and re-enables l5 down to l2. Example: levelUnlocked 2
	// enters case "2" and unlocks l3 and l2, while l4 and l5 keep the lock set by updateLVLS.
	String s=String.valueOf(levelUnlocked);
	// Unlock every level up to the unlocked one by falling through
	switch(s){
	default:
		Button button5=(Button)findViewById(R.id.button_l5);
		button5.setBackgroundColor(ubColor);
		button5.setText(R.string.menu_level_4);
		button5.setGravity(Gravity.CENTER);
		button5.setEnabled(true);
		RelativeLayout lock5=(RelativeLayout) findViewById(R.id.lock5);
		lock5.setVisibility(View.INVISIBLE);
	case ("3"):
		Button button4=(Button)findViewById(R.id.button_l4);
		button4.setBackgroundColor(ubColor);
		button4.setText(R.string.menu_level_3);
		button4.setGravity(Gravity.CENTER);
		button4.setEnabled(true);
		RelativeLayout lock4=(RelativeLayout) findViewById(R.id.lock4);
		lock4.setVisibility(View.INVISIBLE);
	case ("2"):
		Button button3=(Button)findViewById(R.id.button_l3);
		button3.setBackgroundColor(ubColor);
		button3.setText(R.string.menu_level_2);
		button3.setGravity(Gravity.CENTER);
		button3.setEnabled(true);
		RelativeLayout lock3=(RelativeLayout) findViewById(R.id.lock3);
		lock3.setVisibility(View.INVISIBLE);
   	case ("1"):
		Button button2=(Button)findViewById(R.id.button_l2);
		button2.setBackgroundColor(ubColor);
		button2.setText(R.string.menu_level_1);
		button2.setGravity(Gravity.CENTER);
		button2.setEnabled(true);
		RelativeLayout lock2=(RelativeLayout) findViewById(R.id.lock2);
		lock2.setVisibility(View.INVISIBLE);
   	// With 0, no button after the first is touched, so l2 to l5 keep whatever lock state they
   	// already had.
   	case ("0"):
		break;
	}
	// l1 and l6 sit outside the switch and are only recoloured, since nothing in this class locks
	// them.
	Button button1=(Button)findViewById(R.id.button_l1);
	button1.setBackgroundColor(ubColor);
	Button button6=(Button)findViewById(R.id.button_l6);
	button6.setBackgroundColor(ubColor);
}
/**
 * Choosing a variant changes which unlock file applies, so updateLVLS rereads it and rebuilds the
 * level row. t1Click alone, as used by selectType, does not do this.
 */
public void t1Clicked(View v){
	t1Click();
	updateLVLS();
}
/**
 * typeGame and the description text are set, then resetTypes clears all five cards, and only this
 * card gets its check mark and green background.
 */
public void t1Click(){ 
	typeGame=0;
	((TextView)findViewById(R.id.tx)).setText(R.string.menu_type_plan_bz); 	
	resetTypes();
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t1);
	RelativeLayout check1=(RelativeLayout)button.findViewById(R.id.check1);
	check1.setVisibility(View.VISIBLE);
	RelativeLayout fon1=(RelativeLayout)button.findViewById(R.id.fon1);
	fon1.setBackgroundColor(Color.argb(227, 0, 131, 0));
}
public void t2Clicked(View v){
	t2Click();
	updateLVLS();
}
public void t2Click(){
		typeGame=1;
		((TextView)findViewById(R.id.tx)).setText(R.string.menu_type_plan_in); 	
		resetTypes();
		RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t2);
		RelativeLayout check2=(RelativeLayout)button.findViewById(R.id.check2);
		check2.setVisibility(View.VISIBLE);
		RelativeLayout fon2=(RelativeLayout)button.findViewById(R.id.fon2);
		fon2.setBackgroundColor(Color.argb(227, 0, 131, 0));
}

public void t3Clicked(View v){
	t3Click();
	updateLVLS();
}
public void t3Click(){ 
	typeGame=2;
	((TextView)findViewById(R.id.tx)).setText(R.string.menu_type_plan_en); 	
	resetTypes();
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t3);
	RelativeLayout check3=(RelativeLayout)button.findViewById(R.id.check3);
	check3.setVisibility(View.VISIBLE);
	RelativeLayout fon3=(RelativeLayout)button.findViewById(R.id.fon3);
	fon3.setBackgroundColor(Color.argb(227, 0, 131, 0));
}

public void t4Clicked(View v){
	t4Click();
	updateLVLS();
}
public void t4Click(){ 
	typeGame=3;
	((TextView)findViewById(R.id.tx)).setText(R.string.menu_type_plan_ru); 	
	resetTypes();
	RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t4);
	RelativeLayout check4=(RelativeLayout)button.findViewById(R.id.check4);
	check4.setVisibility(View.VISIBLE);
	RelativeLayout fon4=(RelativeLayout)button.findViewById(R.id.fon4);
	fon4.setBackgroundColor(Color.argb(227, 0, 131, 0));
}

public void t5Clicked(View v){
	t5Click();
	updateLVLS();
}

public void t5Click(){
		typeGame=4;
		((TextView)findViewById(R.id.tx)).setText(R.string.menu_type_plan_sp); 	
	    resetTypes();
		RelativeLayout button=(RelativeLayout)findViewById(R.id.button_t5);
		RelativeLayout check5=(RelativeLayout)button.findViewById(R.id.check5);
		check5.setVisibility(View.VISIBLE);
		RelativeLayout fon5=(RelativeLayout)button.findViewById(R.id.fon5);
		fon5.setBackgroundColor(Color.argb(227, 0, 131, 0));

}

/**
 * Order matters: readUnlocked must set levelUnlocked before resetLevels reads it. Locking l2 to l5
 * first lets resetLevels unlock only those within the new limit, so switching to a variant with
 * less progress shows its higher buttons locked again. selectLevels runs last to restore the saved
 * level within that limit.
 */
public void updateLVLS(){
	readUnlocked();
	lock2();
	lock3();
	lock4();
	lock5();
	resetLevels();
	selectLevels();
}

public void selectType(){
	final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.hsv);
	  Resources r = getResources();
	  // The five-card row is 1310dp wide and one card is 260dp wide, both converted to pixels for
	  // the current density.
	  final float width=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1310,
			  r.getDisplayMetrics());
	  final float one=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
			  r.getDisplayMetrics());
	  Display display = getWindowManager().getDefaultDisplay(); 
	  final int screenW = display.getWidth();
	  // Left margin that centres one card on screen; the cast applies before the integer division
	  // by 2. Example: a 1080px screen at density 3 gives one=780 and marge=(1080-780)/2=150.
	  final int marge=(int) (screenW-one)/2;

	  // A saved choice in Type.xml wins over country and locale. The cards run in the order t3,
	  // t4, t1, t2, t5, so each offset is k fifths of the row minus marge; for t1, k=2 gives
	  // 2*3930/5-150=1422px with the numbers above. Any value other than 0 to 4 selects no card
	  // and leaves typeGame and offset unchanged.
	  if(Files.existsData("Type.xml")){
		String s=Files.ReadData("Type.xml");
		
		if(s.equals("3")){
			offset=(int) (1*width/5-marge);
			t4Click();
		}else if(s.equals("0")){
			offset=(int) (2*width/5-marge);
			 t1Click();
		}else if(s.equals("1")){
			offset=(int) (3*width/5-marge);
		    t2Click();
		}else if(s.equals("2")){
			offset=0;
		    t3Click();
		}else if(s.equals("4")){
			offset=(int) (4*width/5-marge);
			t5Click();
		}
	  } 
	  	else {
	
	    // b records whether a country branch chose a variant, so the locale fallback below runs
	    // only when none did.
	    boolean b=false;
		TelephonyManager tm =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The code comes from the mobile network. An empty or unlisted code matches no branch and
		// falls through to the locale.
		String countryCode = tm.getNetworkCountryIso();
   	    if(countryCode!=null){
		if(countryCode.equals("ng")||countryCode.equals("ke")||countryCode.equals("tz")
			||countryCode.equals("pk")||countryCode.equals("ph")||countryCode.equals("id")
			||countryCode.equals("my")||countryCode.equals("bd")){
	    	offset=0;
			t3Click();
			b=true;
		} else if(countryCode.equals("ma")||countryCode.equals("pt")||countryCode.equals("pe")){
	    	offset=(int) (4*width/5-marge);
		    t5Click();
		    b=true;
		} else if(countryCode.equals("az")||countryCode.equals("kg")||countryCode.equals("md")||countryCode.equals("kz")
				||countryCode.equals("am")||countryCode.equals("by")
				||countryCode.equals("ge")||countryCode.equals("tm")
				||countryCode.equals("uz")||countryCode.equals("ua")||
				countryCode.equals("ru")||countryCode.equals("lt")||countryCode.equals("lv")||countryCode.equals("ee")
				||countryCode.equals("tj")
				){
			offset=(int) (1*width/5-marge);
			t4Click();
			b=true;
		 } else if(countryCode.equals("br")) {
			offset=(int) (2*width/5-marge);
			t1Click();
			b=true;
		     }
		 else if(countryCode.equals("fr")||countryCode.equals("mn")){
			offset=(int) (3*width/5-marge);
		    t2Click();
		    b=true;}
		
   	    } 
   	    
		// Language decides first; for Portuguese the country then chooses between the fifth and
		// first variants, and any unlisted language ends on the first variant.
		if(countryCode==null || !b){
		   String l=Locale.getDefault().getLanguage();
		   String c=Locale.getDefault().getCountry();
		   if(l.equals("ru") ||l.equals("uk") ||l.equals("az") ||l.equals("ky") || l.equals("kk")){
		   	offset=(int) (1*width/5-marge);
			t4Click();
		   } else if(l.equals("en") || l.equals("hi")){
				offset=0;
				t3Click();
		   } else if(l.equals("pt")){
			   
				   if(c.equals("PT")){
				   	offset=(int) (4*width/5-marge);
					t5Click();
				   } else {
				    offset=(int) (2*width/5-marge);
					t1Click();
				   }
		   } else if(l.equals("es")){
			   	offset=(int) (4*width/5-marge);
				t5Click();
		   } else if(l.equals("nl") ||l.equals("fr") ){
				offset=(int) (3*width/5-marge);
				t2Click();
		   } else {
			   offset=(int) (2*width/5-marge);
			   t1Click();
		   }
		}
	  }
     
		// Scrolling is posted 500ms later so it runs after the row has been laid out. It reads the
		// static offset when it runs, not when it is posted.
		hsv.postDelayed(new Runnable() {
		    @Override              
		    public void run() {
		    	
		    	 hsv.setSmoothScrollingEnabled(true);
		    	 hsv.smoothScrollTo(offset, 0);
         }
     }, 500);    
}

/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // Installed before the layout is inflated, so failures in inflation and in selectType also
   // reach the handler.
   Thread.setDefaultUncaughtExceptionHandler(new Uncaught());
   setContentView(R.layout.activity_menu);
   // selectType runs here and sets typeGame, which the updateLVLS call in onResume then depends
   // on.
   selectType();

 
    
    // click is static and created here, so playClicked and setClicked rely on onCreate having run
    // first. The player of an earlier menu is released first.
    if (click != null)
        click.release();
    click = MediaPlayer.create(this, R.raw.click);
		// Flags the first level-row scroll as instant. onResume follows onCreate, so its
		// selectLevels call consumes this flag.
		onCreateBool=true;
}

/**
 * Records whether the window is hardware accelerated; below API 11 that query does not exist, so 0
 * is stored. The result is written to HA.xml as 1 or 0.
 */
@SuppressLint("NewApi")
@Override
public void onAttachedToWindow () {
  if (Build.VERSION.SDK_INT>=11){
      isHA = getWindow().getDecorView().isHardwareAccelerated();
      
  }
  else isHA=false;
  if(isHA){
	  Files.WriteData("HA.xml", String.valueOf(1));
  }else {
		Files.WriteData("HA.xml", String.valueOf(0));
  }
}

@Override
public void onSaveInstanceState(Bundle bundle) {
  super.onSaveInstanceState(bundle);
}


@Override
public void onBackPressed() {    
         finish();
}


/**
 * Runs on every return to the menu, so theme, unlock state and sound setting pick up files saved
 * while the menu was hidden. A missing Theme.xml means the light background; an unknown value
 * leaves the current background in place.
 */
@Override
public void onResume() {
	super.onResume();
	if(Files.existsData("Theme.xml")){
		String s=Files.ReadData("Theme.xml");
		if(s.equals("0")) {
			setThemeLight();
		}
		else if(s.equals("1")) {
			setThemeDark();
		}
		else if(s.equals("2")) {
			setThemeYellow();
		}
	} else {
		setThemeLight();
	}
	
	updateLVLS();
	readSounds();
}


/**
 * Only the exact text 0 mutes; any other content, or a missing file, leaves sounds on.
 */
public void readSounds(){
	if(Files.existsData("Sound.xml")){
		String s=Files.ReadData("Sound.xml");
		if(s.equals("0")){
			isSounds=false;
		} else {
			isSounds=true;
		}

	} else {
		isSounds=true;
	}
}

/**
 * Each variant index maps to its own unlock-progress file, and a missing file means only level 0
 * is open. Contents go through Integer.valueOf, so non-numeric text throws NumberFormatException.
 * A typeGame outside 0 to 5 matches no branch and leaves the static levelUnlocked as it was.
 */
public void readUnlocked(){
	String s=String.valueOf(typeGame);
if (s.equals("0")) {
  if(Files.existsData("LevelB.xml")){
  	levelUnlocked=Integer.valueOf(Files.ReadData("LevelB.xml"));
  }else{
  	levelUnlocked=0;
  }
}
if (s.equals("1")) {
  	if(Files.existsData("LevelI.xml")){
  		levelUnlocked=Integer.valueOf(Files.ReadData("LevelI.xml"));
  	}else{
  		levelUnlocked=0;
  	}
}
if (s.equals("2")) {
  	if(Files.existsData("LevelE.xml")){
  		levelUnlocked=Integer.valueOf(Files.ReadData("LevelE.xml"));
  	} else {
  		levelUnlocked=0;
  	}
}
if(s.equals("3")) 
   {if(Files.existsData("LevelR.xml")){
  	levelUnlocked=Integer.valueOf(Files.ReadData("LevelR.xml"));
  }else{
  	levelUnlocked=0;
  }
   }
if (s.equals("4")) {
  	if(Files.existsData("LevelS.xml")){
  		levelUnlocked=Integer.valueOf(Files.ReadData("LevelS.xml"));
  	} else {
  		levelUnlocked=0;
  	}
}
if (s.equals("5")) {
  	if(Files.existsData("LevelP.xml")){
  		levelUnlocked=Integer.valueOf(Files.ReadData("LevelP.xml"));
  	} else {
  		levelUnlocked=0;
  	}
}
}

/**
 * Each theme only swaps the background drawable of the top layout.
 */
public void setThemeLight(){
	RelativeLayout rel=(RelativeLayout)findViewById(R.id.topLayout);
	rel.setBackgroundResource(R.drawable.bg2);
}

public void setThemeDark(){
	RelativeLayout rel=(RelativeLayout)findViewById(R.id.topLayout);
	rel.setBackgroundResource(R.drawable.bg);
}
public void setThemeYellow(){
	RelativeLayout rel=(RelativeLayout)findViewById(R.id.topLayout);
	rel.setBackgroundResource(R.drawable.bg3);
}

/**
 * Uses the same centring scheme as selectType, but for six buttons: the row is 748dp, one button
 * is 123dp, and button k sits at k sixths of the row.
 */
public void selectLevels(){
	final HorizontalScrollView hsv2 = (HorizontalScrollView)findViewById(R.id.hsv2);
	  Resources r = getResources();
	  final float width=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 748,
			  r.getDisplayMetrics());
	  final float one=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 123,
			  r.getDisplayMetrics());
	  Display display = getWindowManager().getDefaultDisplay(); 
	  final int screenW = display.getWidth();
	  final int marge=(int) (screenW-one)/2;
	  
	  
	  if(Files.existsData("Level.xml")){
			int ln=Integer.valueOf(Files.ReadData("Level.xml"));
// The saved level is clamped to levelUnlocked, except level 5, which is never locked. Example:
// saved 3 with levelUnlocked 1 restores level 1 and scrolls to 1*width/6-marge.
if(ln!=5){
							if(ln>=levelUnlocked){
								ln=levelUnlocked;
							}
}
						
			// A value outside 0 to 5 after clamping selects no button and keeps the previous
			// offsetLev. Non-numeric Level.xml content throws on Integer.valueOf above.
			String s=String.valueOf(ln);
			if(s.equals("0")){
				offsetLev=0;
			   l1Click();
			}else if(s.equals("1")){
				offsetLev=(int) (1*width/6-marge);
			   l2Click();
			}else if(s.equals("2")){
				offsetLev=(int) (2*width/6-marge);
				l3Click();
			}else if(s.equals("3")){
				offsetLev=(int) (3*width/6-marge);
				l4Click();
			}else if(s.equals("4")){
				offsetLev=(int) (4*width/6-marge);
				l5Click();
			}else if(s.equals("5")){
				offsetLev=(int) (5*width/6-marge);
				l6Click();
			}
			
		  } else {
		   offsetLev=0;
			l1Click();
		  }
	  // The first call after onCreate jumps without animation after 10ms. Later calls, such as
	  // after switching variant, animate after 300ms.
	  if(onCreateBool){
			hsv2.postDelayed(new Runnable() {
			    @Override              
			    public void run() {
			    	hsv2.setSmoothScrollingEnabled(true);
			    	 hsv2.scrollTo(offsetLev, 0);
	            }
	        }, 10);   
			onCreateBool=false;
		} else {
			hsv2.postDelayed(new Runnable() {
			    @Override              
			    public void run() {
			    	

			    	 hsv2.setSmoothScrollingEnabled(true);
			    	 hsv2.smoothScrollTo(offsetLev, 0);
	            }
	        }, 300);    
		  	 
		}
}

/**
 * Opens the settings screen, and onResume rereads the theme and sound files on return. The click
 * sound follows the same rule as in playClicked.
 */
public void setClicked(View v){
  	Context c=v.getContext();
	Intent intent = new Intent(c, SetActivity.class);  
	startActivity(intent);
	
	if(!click.isPlaying() && isSounds){
		click.start();
	}
}

}
