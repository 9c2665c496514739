/*
 * Settings screen that shows and stores theme, sound, move order, helper and view choices as
 * one-value files through Files. Most choices have a pair of methods. The xClick form only
 * highlights its button and sets any field involved. The xClicked form takes the View, calls
 * xClick, plays the slide sound when sound is on, and writes the file. onCreate builds the
 * SoundPool and restores the theme and sound selection. onResume re-reads every file so the
 * buttons match the stored values, which FilesHelper reads back elsewhere.
 */
package dab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValleMex.Dama.R;

public class SetActivity extends Activity {
    /**
     * Follows Sound.xml and gates every slide sound played from this screen; backClicked also
     * checks it.
     */
    boolean isSounds;
    /**
     * Selected theme index: 0 light, 1 dark, 2 yellow, the same value written to Theme.xml.
     */
    int theme;
    /**
     * Created in onCreate and released in onDestroy; soundID is the handle returned by its load
     * call and is used by every sp.play here.
     */
    SoundPool sp;
    int soundID;
    /**
     * Read once in onCreate from HA.xml; it decides whether the hsv6 block is shown.
     */
    boolean isHA = false;

    /**
     * finish only schedules the close, so the click sound still plays afterwards. It uses the
     * shared player in MenuActivity and does not restart it while it is already playing.
     */
    public void backClicked(View v){
        this.finish();
        MediaPlayer mp1 = MenuActivity.click;
        if (!mp1.isPlaying()){
            if(isSounds){
                mp1.start();
            }
        }
    }

    /**
     * Opens the store listing through an ACTION_VIEW intent started from the clicked view's
     * context.
     */
    public void rateClicked(View v) {
        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
        googlePlayIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ValleMex.Dama"));
        v.getContext().startActivity(googlePlayIntent);
    }

    /**
     * Paints all three theme buttons in the unselected colour, translucent black with alpha 200.
     * Each select method calls this first, so afterwards only its own button is highlighted.
     */
    public void resetTm(){
        Button b1 = findViewById(R.id.button_tm1);
        Button b2 = findViewById(R.id.button_tm2);
        Button b3 = findViewById(R.id.button_tm3);
        int col = Color.argb(200, 0,0,0);
        b1.setBackgroundColor(col);
        b2.setBackgroundColor(col);
        b3.setBackgroundColor(col);
    }

    /**
     * Gives the two sound buttons the same unselected reset.
     */
    public void resetS(){
        Button b1 = findViewById(R.id.button_s1);
        Button b2 = findViewById(R.id.button_s2);
        int col = Color.argb(200, 0,0,0);
        b1.setBackgroundColor(col);
        b2.setBackgroundColor(col);
    }

    public void resetH(){
        Button b1 = findViewById(R.id.button_h1);
        Button b2 = findViewById(R.id.button_h2);
        int col = Color.argb(200, 0,0,0);
        b1.setBackgroundColor(col);
        b2.setBackgroundColor(col);
    }

    /**
     * Value 1 maps to bg, 0 to bg2 and 2 to bg3, so the method names follow the stored value, not
     * the drawable numbers.
     */
    public void setThemeDark(){
        RelativeLayout top = findViewById(R.id.topLayout);
        top.setBackgroundResource(R.drawable.bg);
    }

    public void setThemeLight(){
        RelativeLayout top = findViewById(R.id.topLayout);
        top.setBackgroundResource(R.drawable.bg2);
    }

    public void setThemeYellow(){
        RelativeLayout top = findViewById(R.id.topLayout);
        top.setBackgroundResource(R.drawable.bg3);
    }

    /**
     * Restores the highlight for theme 0 without changing the background or writing Theme.xml; it
     * is used while loading saved state, whereas tm1Clicked does both.
     */
    public void tm1Click(){
        resetTm();
        Button b1 = findViewById(R.id.button_tm1);
        // Selected colour: green with alpha 227, used for every highlighted button on this screen.
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 0;
        tx.setText(R.string.set_themes_plan_0);
    }

    public void tm1Clicked(View v){
        resetTm();
        Button b1 = findViewById(R.id.button_tm1);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 0;
        tx.setText(R.string.set_themes_plan_0);
        setThemeLight();
        // Theme.xml holds "0", "1" or "2"; onCreate and onResume treat any content other than "0"
        // or "1" as the yellow theme.
        Files.WriteData("Theme.xml", String.valueOf(0));
    }

    public void tm2Click(){
        resetTm();
        Button b1 = findViewById(R.id.button_tm2);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 1;
        tx.setText(R.string.set_themes_plan_1);
    }

    public void tm2Clicked(View v){
        resetTm();
        Button b1 = findViewById(R.id.button_tm2);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 1;
        tx.setText(R.string.set_themes_plan_1);
        setThemeDark();
        Files.WriteData("Theme.xml", String.valueOf(1));
    }

    public void tm3Click(){
        resetTm();
        Button b1 = findViewById(R.id.button_tm3);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 2;
        tx.setText(R.string.set_themes_plan_2);
    }

    public void tm3Clicked(View v){
        resetTm();
        Button b1 = findViewById(R.id.button_tm3);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        TextView tx = findViewById(R.id.tx);
        theme = 2;
        tx.setText(R.string.set_themes_plan_2);
        setThemeYellow();
        Files.WriteData("Theme.xml", String.valueOf(2));
    }

    /**
     * Writes "0" to the five level files; nothing else on the screen changes and no sound plays.
     */
    public void resetProgressClicked(View v){
        Files.WriteData("LevelB.xml", "0");
        Files.WriteData("LevelI.xml", "0");
        Files.WriteData("LevelE.xml", "0");
        Files.WriteData("LevelR.xml", "0");
        Files.WriteData("LevelS.xml", "0");
    }

    /**
     * sOnClick sets isSounds to true before the check, so turning sound on always plays the
     * confirmation sound, while sOffClicked plays none.
     */
    public void sOnClicked(View v){
        sOnClick();
        if (isSounds) {
            // Plays at full left and right volume, with priority 1, loop 0 so it plays once, and
            // normal rate 1.
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("Sound.xml", String.valueOf(1));
    }

    public void sOnClick(){
        resetS();
        Button b1 = findViewById(R.id.button_s1);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        isSounds = true;
    }

    public void sOffClicked(View v){
        sOffClick();
        Files.WriteData("Sound.xml", String.valueOf(0));
    }

    public void sOffClick(){
        resetS();
        Button b1 = findViewById(R.id.button_s2);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
        isSounds = false;
    }

    public void resetM(){
        Button b1 = findViewById(R.id.button_m1);
        Button b2 = findViewById(R.id.button_m2);
        int col = Color.argb(200, 0,0,0);
        b1.setBackgroundColor(col);
        b2.setBackgroundColor(col);
    }

    public void resetV(){
        Button b1 = findViewById(R.id.button_v1);
        Button b2 = findViewById(R.id.button_v2);
        int col = Color.argb(200, 0,0,0);
        b1.setBackgroundColor(col);
        b2.setBackgroundColor(col);
    }

    /**
     * The button_m1 button stores "1" in Move.xml, which FilesHelper.readMove reads as white
     * moving first.
     */
    public void m0Clicked(View v){
        m0Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("Move.xml", String.valueOf(1));
    }

    public void m0Click(){
        resetM();
        Button b1 = findViewById(R.id.button_m1);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
    }

    /**
     * Writes "0", which FilesHelper.readMove reads as white not moving first.
     */
    public void m1Clicked(View v){
        m1Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("Move.xml", String.valueOf(0));
    }

    public void m1Click(){
        resetM();
        Button b2 = findViewById(R.id.button_m2);
        int col = Color.argb(227, 0,131,0);
        b2.setBackgroundColor(col);
    }

    /**
     * button_v1 writes "1", which FilesHelper.readView reads as the flat view; button_v2 writes
     * "0", the 3D view.
     */
    public void v0Clicked(View v){
        v0Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("View.xml", String.valueOf(1));
    }

    public void v0Click(){
        resetV();
        Button b1 = findViewById(R.id.button_v1);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
    }

    public void v1Clicked(View v){
        v1Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("View.xml", String.valueOf(0));
    }

    public void v1Click(){
        resetV();
        Button b2 = findViewById(R.id.button_v2);
        int col = Color.argb(227, 0,131,0);
        b2.setBackgroundColor(col);
    }

    /**
     * button_h1 writes "1", which FilesHelper.readHelper reads as helper on; button_h2 writes "0"
     * for off.
     */
    public void h0Clicked(View v){
        h0Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("Helper.xml", String.valueOf(1));
    }

    public void h0Click(){
        resetH();
        Button b1 = findViewById(R.id.button_h1);
        int col = Color.argb(227, 0,131,0);
        b1.setBackgroundColor(col);
    }

    public void h1Clicked(View v){
        h1Click();
        if (isSounds) {
            sp.play(soundID, 1, 1, 1, 0, 1);
        }
        Files.WriteData("Helper.xml", String.valueOf(0));
    }

    public void h1Click(){
        resetH();
        Button b2 = findViewById(R.id.button_h2);
        int col = Color.argb(227, 0,131,0);
        b2.setBackgroundColor(col);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // Allows up to 10 simultaneous streams on the music audio stream.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundID = sp.load(this, R.raw.slide, 1);

        // With no Theme.xml, the light theme button is selected; only the highlight is restored
        // here, and onResume sets the background.
        String tmp = "";
        if (Files.existsData("Theme.xml")) {
            tmp = Files.ReadData("Theme.xml");
            if (tmp.equals("0")) {
                tm1Click();
            } else if (tmp.equals("1")) {
                tm2Click();
            } else {
                tm3Click();
            }
        } else{
            tm1Click();
        }

        // Only an exact "1" selects sound on; a missing file selects it as well.
        if (Files.existsData("Sound.xml")) {
            tmp = Files.ReadData("Sound.xml");
            if (tmp.equals("1")) {
                sOnClick();
            } else {
                sOffClick();
            }
        } else{
           sOnClick();
        }
        isHA = FilesHelper.readHA();
         // The layout may lack hsv6, so a null result is skipped; otherwise the block is shown
         // only when HA.xml holds "1".
         LinearLayout lView =  findViewById(R.id.hsv6);
         if(lView!=null) {
             if (isHA) {
                 lView.setVisibility(LinearLayout.VISIBLE);
             } else {
                 lView.setVisibility(LinearLayout.GONE);
             }
         }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, like backClicked but without the click sound.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the pool's loaded sound and streams before the activity goes away; sp must not be
        // used after this.
        sp.release();
        super.onDestroy();
    }

    /**
     * Re-syncs every setting each time the screen comes back to the front, using the same
     * missing-file defaults as FilesHelper.
     */
    @Override
    public void onResume() {
        super.onResume();
        String tmp = "";

        if (Files.existsData("Theme.xml")) {
            tmp = Files.ReadData("Theme.xml");
            if (tmp.equals("0")) {
                setThemeLight();
            } else if (tmp.equals("1")) {
                setThemeDark();
            } else {
                setThemeYellow();
            }
        } else{
            setThemeLight();
        }

        if (Files.existsData("Sound.xml")) {
            tmp = Files.ReadData("Sound.xml");
            if (tmp.equals("1")) {
                sOnClick();
            } else {
                sOffClick();
            }
        } else{
            sOnClick();
        }

        if (Files.existsData("Move.xml")) {
            tmp = Files.ReadData("Move.xml");
            if (tmp.equals("1")) {
                m0Click();
            } else {
                m1Click();
            }
        } else{
            m0Click();
        }

        if (Files.existsData("Helper.xml")) {
            tmp = Files.ReadData("Helper.xml");
            if (tmp.equals("1")) {
                h0Click();
            } else {
                h1Click();
            }
        } else{
            h0Click();
        }

        // A missing View.xml follows the default in FilesHelper.readView: a height over 800 pixels
        // selects button_v2 (3D). For example, 1920 selects v2 and 800 selects v1. Nothing is
        // written until a button is pressed.
        if (Files.existsData("View.xml")) {
            tmp = Files.ReadData("View.xml");
            if (tmp.equals("1")) {
                v0Click();
            } else {
                v1Click();
            }
        } else{
            DisplayMetrics metricsD = this.getResources().getDisplayMetrics();
            if(metricsD.heightPixels>800) {
                v1Click();
            } else{
                v0Click();
            }
        }
    }
}
