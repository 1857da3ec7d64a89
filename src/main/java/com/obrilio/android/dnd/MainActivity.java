/*
 * Runs the main screen of a box-value game: a set of up to 26 box views that the user toggles,
 * plus an expectation panel that is recomputed in the background after each change. Game state is
 * built from stored data in onResume, using prefFileCode and prefFileFlags, and stored again in
 * onPause. An offer entered in EnterOffer is held in fields by onActivityResult and applied to the
 * freshly loaded state in onResume. Every change goes through updateExpectations, which starts a
 * DoExpectations task that copies the state, slides the panel off, computes an
 * ExpectationInformation and slides it back on. Flings and taps on the panel step the viewed offer
 * point back and forth, and dialogs confirm resets and version changes.
 */
package com.obrilio.android.dnd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

	/**
	 * An id resource is used as the tag key because View.setTag(int, Object) needs a key taken
	 * from the application's resources; the tag holds the box's live index.
	 */
	private static final int boxNumberTag=(R.id.expectedValueTV);
	private static final int UNKNOWN = -1;
	public static final String prefFileCode = "ma";
	
	/**
	 * The same flags are passed both when loading and when storing the state, so the two calls
	 * open the data in the same way; the annotation silences the lint check for a constant newer
	 * than the minimum API level.
	 */
	@SuppressLint("InlinedApi")
	public static final int prefFileFlags = Context.MODE_PRIVATE |
	      Context.MODE_MULTI_PROCESS;

	private TextView[] boxTVlive = null;
	private TextView[] boxTVavail = null;
	private TextView boxNumLiveTV, boxNumGoneTV, evTV;
	/**
	 * Set by onActivityResult and consumed by the next onResume; the offer is UNKNOWN (-1) when
	 * the result carried no offer extra.
	 */
	private boolean oarInfoAvailable = false;
	private int oarInfoLatestOffer = -1;
	private ExpectationView expectationView;
	private Animation slideUpOffAnimation, slideUpOnAnimation;
	private Animation slideLeftOnAnimation, slideLeftOffAnimation;
	private Animation slideRightOnAnimation, slideRightOffAnimation;
	private Animation bounceLeftAnimation, bounceRightAnimation;
	private ProgressBar spinnyThing;
	/**
	 * Keeps the result shown before the current one, so that stepping back to it in DoExpectations
	 * reuses it instead of computing it again.
	 */
	private ExpectationInformation eiBeforeShownOne = null;
	private ExpectationInformation eiNowShown = null;
	private ImageView versionFlagIV;
	private LinearLayout boxesAndButtonsLL;
	private GameState gameState;
	
	/**
	 * Bit flags: setUpBoxViews shows the ad view only when the ADVERTS_ADMOB bit (2) is set.
	 */
	int advertisingMode = ADVERTS_ADMOB;
	
	private static final int ADVERTS_NONE = 0;
	private static final int ADVERTS_ADMOB = 2;
		
	private static final int SLIDE_LEFT=1;
	private static final int SLIDE_RIGHT=2;
	private static final int SLIDE_UP=3;
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // has to be called before setContentView() or no effect
		setContentView(R.layout.activity_main);

		// The "off" animations keep their final frame so the panel stays hidden while the new
		// result is computed; the "on" animations apply their first frame before they start so the
		// panel does not flash back into place.
		slideUpOffAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_off);
		slideUpOffAnimation.setFillAfter(true);
		slideUpOnAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_on);
		slideUpOnAnimation.setFillEnabled(true);
		slideUpOnAnimation.setFillBefore(true);
		
		slideLeftOffAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_off);
		slideLeftOffAnimation.setFillAfter(true);
		slideLeftOnAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_on);
		slideLeftOnAnimation.setFillEnabled(true);
		slideLeftOnAnimation.setFillBefore(true);
		
		slideRightOffAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_off);
		slideRightOffAnimation.setFillAfter(true);
		slideRightOnAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_on);
		slideRightOnAnimation.setFillEnabled(true);
		slideRightOnAnimation.setFillBefore(true);
		
		bounceLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_left);
		bounceRightAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_right);
		
		findViewById(R.id.resetTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetClicked(false,0);
			}			
		});

		evTV = (TextView) this.findViewById(R.id.expectedValueTV);
		spinnyThing = (ProgressBar) this.findViewById(R.id.progressSpinnyThing);
		expectationView = (ExpectationView) findViewById(R.id.expectationView);
		versionFlagIV = (ImageView) findViewById(R.id.versionFlagIV);
		boxesAndButtonsLL = (LinearLayout) findViewById(R.id.boxesAndButtons);

		// hide the expectation heading
		findViewById(R.id.expectationTV).setVisibility(View.INVISIBLE);
		
		versionFlagIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				versionClicked();
			}
		});
		
		findViewById(R.id.versionFlagTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				versionClicked();
			}
		});
		final GestureDetector mGestureDetector = new GestureDetector(getApplicationContext(),new CustomGestureListener());
		expectationView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		// Setting any click listener also marks the view as clickable, while the taps themselves
		// reach the GestureDetector through the touch listener above.
		expectationView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// taps are handled by the GestureDetector
					}
				}
		);
		
		MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		adView = (AdView) findViewById(R.id.admobAdvert);
		// The box views are looked up once here; which of them are shown is decided later by
		// setupLiveBoxes in initiateDisplay.
		setUpBoxViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// State is rebuilt from storage on every resume, so a pending offer must be applied after
		// this line or the reload would overwrite it.
		gameState = new GameState(getApplicationContext(), prefFileCode, prefFileFlags);
		if (oarInfoAvailable){
			if (oarInfoLatestOffer!=UNKNOWN) {
				gameState.latestOffer=oarInfoLatestOffer;
				oarInfoLatestOffer=UNKNOWN;
			}
			oarInfoAvailable=false;
		}
		// initiateDisplay must run before showGame, because showGame renders into boxTVlive, which
		// setupLiveBoxes fills.
		initiateDisplay();
		adView.loadAd(new AdRequest.Builder().build());
		showGame();
    }
	
	@Override
	public void onPause() {
		// Stores the state before the activity leaves the foreground; onResume reads it back with
		// the same code and flags.
		gameState.store(getApplicationContext(), prefFileCode, prefFileFlags);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	

	/** Toggles the state of one of the boxes and re-renders it.  
	 * @param boxTV BoxTextView identifies the box
	 * @param boxNo Which box it is
	 */
	private void toggleBox (TextView boxTV, int boxNo) {
		gameState.toggleValueByIndex(boxNo);
		// The last argument is true for boxes in the first half, for example boxes 0 to 10 when
		// numValues is 22.
		ValueListRenderer.renderBoxState(this, boxTV, gameState.available[boxNo], boxNo<gameState.numValues/2);
		updateExpectations(SLIDE_UP);
	}
	/**
	 * Replaces the state with a fresh game for the given version and rebuilds the box layout;
	 * rendering is skipped when showGameFlag is false.
	 */
	private void resetGame(int newCountryVersion, boolean showGameFlag) {
		initiateGame(newCountryVersion);
		initiateDisplay();
		if (showGameFlag){
			showGame();
		}		
	}
	
	private void showGame(){
		// Indexes are checked before any rendering or expectation work reads them.
		gameState.verifyIndexes();
		ValueListRenderer.renderBoxValues(gameState, boxTVlive);
		ValueListRenderer.renderBoxStates(this, gameState, boxTVlive);
		updateExpectations(SLIDE_UP);
	}

	private void updateExpectations(int slideDirection){
		// The expected value and box counts are drawn at once on the UI thread; only the slower
		// outcome analysis runs in the background task.
		ValueListRenderer.renderExpectedValue(gameState, evTV, boxNumLiveTV, boxNumGoneTV);
		(new DoExpectations(gameState, slideDirection)).execute();
	}
	
	private void lookFurtherAhead() {
		// When there is no further offer point, the panel gives a bounce instead of starting a new
		// computation.
		if (gameState.gotoNextViewedOfferPoint()){
			updateExpectations(SLIDE_LEFT);
		} else {
			expectationView.startAnimation(bounceLeftAnimation);
		}
	}
	private void lookLessFarAhead() {
		if (gameState.gotoPreviousViewedOfferPoint()){
			updateExpectations(SLIDE_RIGHT);
		} else {
			expectationView.startAnimation(bounceRightAnimation);			
		}
	}

	private void initiateGame(int countryVersion){
		gameState = new GameState(countryVersion);
	}	
	
	private void initiateDisplay() {
		setupLiveBoxes();
		int n = gameState.numValues;
		// Passes the first, middle and last entries of valueList; with 22 values the middle index
		// is (22+1)/2 = 11.
		expectationView.setVersionMinMidMaxBoxValues(gameState.countryVersion,gameState.valueList[0],gameState.valueList[(n+1)/2],gameState.valueList[n-1]);
		expectationView.setExpectationPoints(gameState.offerPoints);
		Version.setFlag(versionFlagIV, gameState.countryVersion);
	}

	private void setUpBoxViews(){
		boxNumLiveTV = (TextView)findViewById(R.id.boxesLeftTV);
		boxNumGoneTV = (TextView)findViewById(R.id.boxesGoneTV);
		// Both arrays are sized for 26 boxes, which sets the maximum numValues the layout can
		// show.
		boxTVlive = new TextView[26];
		boxTVavail = new TextView[26];
		boxTVavail[0]= (TextView)findViewById(R.id.box01ValueTV);
		boxTVavail[1]= (TextView)findViewById(R.id.box02ValueTV);
		boxTVavail[2]= (TextView)findViewById(R.id.box03ValueTV);
		boxTVavail[3]= (TextView)findViewById(R.id.box04ValueTV);
		boxTVavail[4]= (TextView)findViewById(R.id.box05ValueTV);
		boxTVavail[5]= (TextView)findViewById(R.id.box06ValueTV);
		boxTVavail[6]= (TextView)findViewById(R.id.box07ValueTV);
		boxTVavail[7]= (TextView)findViewById(R.id.box08ValueTV);
		boxTVavail[8]= (TextView)findViewById(R.id.box09ValueTV);
		boxTVavail[9]= (TextView)findViewById(R.id.box10ValueTV);
		boxTVavail[10]= (TextView)findViewById(R.id.box11ValueTV);
		boxTVavail[11]= (TextView)findViewById(R.id.box12ValueTV);
		boxTVavail[12]= (TextView)findViewById(R.id.box13ValueTV);
		boxTVavail[13]= (TextView)findViewById(R.id.box14ValueTV);
		boxTVavail[14]= (TextView)findViewById(R.id.box15ValueTV);
		boxTVavail[15]= (TextView)findViewById(R.id.box16ValueTV);
		boxTVavail[16]= (TextView)findViewById(R.id.box17ValueTV);
		boxTVavail[17]= (TextView)findViewById(R.id.box18ValueTV);
		boxTVavail[18]= (TextView)findViewById(R.id.box19ValueTV);
		boxTVavail[19]= (TextView)findViewById(R.id.box20ValueTV);
		boxTVavail[20]= (TextView)findViewById(R.id.box21ValueTV);
		boxTVavail[21]= (TextView)findViewById(R.id.box22ValueTV);
		boxTVavail[22]= (TextView)findViewById(R.id.box23ValueTV);
		boxTVavail[23]= (TextView)findViewById(R.id.box24ValueTV);
		boxTVavail[24]= (TextView)findViewById(R.id.box25ValueTV);
		boxTVavail[25]= (TextView)findViewById(R.id.box26ValueTV);
		for (int i=0, l=boxTVavail.length; i<l; i++){
			boxTVavail[i].setOnClickListener(boxOCL);
		}
		if ((advertisingMode&ADVERTS_ADMOB)==0){
			findViewById(R.id.admobAdvert).setVisibility(View.GONE);
		} else {
			findViewById(R.id.admobAdvert).setVisibility(View.VISIBLE);			
		}
	}

	// shows the first half of the live boxes in the left column, the rest in the right, hiding unused ones
	private void setupLiveBoxes() {
		int availBoxCount=0, liveBoxCount=0;
		int numBoxesAvail = boxTVavail.length;

		// Text height in pixels, based on half the boxes sharing 68% of the screen height; for
		// example, a height of 1280 with 22 values gives 0.68*1280/11 - 2, about 77.1 px.
		float fontHeight = 0.68f*(float)getScreenSize().y/(float)(gameState.numValues/2) - 2f;
		// A do-while, so at least one box is always placed; live box i is mapped onto the next
		// available view in order.
		do {
			TextView thisTV = boxTVavail[availBoxCount];
			boxTVlive[liveBoxCount]=thisTV;
			thisTV.setTag(boxNumberTag, liveBoxCount); // used in box click
			thisTV.setVisibility(View.VISIBLE);
			thisTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
			availBoxCount++;
			liveBoxCount++;
			// Once the first half is placed, the unused views in the first half of the array are
			// hidden so the second half starts at view 13. With 22 values, views 11 and 12 are
			// hidden, live boxes 11 to 21 use views 13 to 23, and views 24 and 25 are hidden
			// below.
			if (liveBoxCount == gameState.numValues/2) {
				for (; availBoxCount < numBoxesAvail/2; availBoxCount++){
					boxTVavail[availBoxCount].setVisibility(View.GONE);					
				}
			}
		} while (liveBoxCount < gameState.numValues);
		for (; availBoxCount < numBoxesAvail; availBoxCount++){
			boxTVavail[availBoxCount].setVisibility(View.GONE);					
		}
		// Asks the parent to lay out again, because visibility and text size have changed.
		boxesAndButtonsLL.getParent().requestLayout();	
	}
	
	private Point getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm); 
		return new Point(dm.widthPixels,dm.heightPixels);
	}

	/**
	 * Background task for one expectation update; the pre and post steps run on the UI thread and
	 * doInBackground runs off it.
	 */
	class DoExpectations extends AsyncTask<Integer, Integer, Integer> {

		private static final int DIB_USING_PREVIOUS = 1;
		private static final int DIB_REALLY_NEW = 2;

		GameState gs = null;
		ExpectationInformation newEI = null;
		int slideDirection;

		DoExpectations(GameState gameState, int _slideDirection) {
			super();
			// The task works on its own copy, so later toggles on the UI thread do not change the
			// state while it is being analysed.
			gs = new GameState(gameState); // make copy
			slideDirection = _slideDirection;
		}
		@Override
		protected void onPreExecute (){
			slideEVoff(slideDirection);
			spinnyThing.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Integer outcomeCode) {
			// Only a finished result is shown; the history then shifts, so the previously shown
			// result becomes the candidate for reuse.
			if (newEI.status==ExpectationInformation.DONE) { // ready to use
				expectationView.setExpectationInformation(newEI);
				eiBeforeShownOne=eiNowShown;
				eiNowShown=newEI;
				slideEVon(slideDirection);
				spinnyThing.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			Integer returnValue; 
			// The position code and the latest offer together identify a result, so the same boxes
			// with a different offer are computed afresh.
			long idForThis = gs.getUniquePostionCode();
			// If the new position and offer are the ones shown just before the current one, its
			// finished result is reused instead of recomputed. For example, swiping left and then
			// right again returns at once.
			if (eiBeforeShownOne!=null && idForThis == eiBeforeShownOne.positionId
					&& gs.latestOffer == eiBeforeShownOne.offerNow){
				newEI=eiBeforeShownOne;
				returnValue = DIB_USING_PREVIOUS;
			} else {
				// Status is IN_PROCESS while the outcomes are filled in and is set to DONE only
				// after the summary is built, which is what onPostExecute checks.
				newEI = new ExpectationInformation(idForThis, gs.countryVersion, gs.numLiveValues
						, gs.getViewedOfferPoint(), GameState.expectedValue(gs), gs.latestOffer);
				newEI.status=ExpectationInformation.IN_PROCESS; // partial
				ValueListOutcomes.afterIntoEi(newEI, gs);
				ValueListOutcomes.makeOutcomeSummaryInEi(4,newEI);
				newEI.status=ExpectationInformation.DONE; // ready to use
		        returnValue = DIB_REALLY_NEW;
			}
			return returnValue;
		}
	}	


	private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        boolean usedThisFling = false;

	        // only mostly horizontal flings count
	        if (Math.abs(velocityX)>=(2.0*Math.abs(velocityY))){
	        	if (velocityX<0) { //swiping left
		        	lookFurtherAhead();
		        } else  { // swiping right
		        	lookLessFarAhead();
		        }
	        	usedThisFling=true;
	        }

	        return usedThisFling;
	    }
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	boolean usedTap = true;
	    	// The view maps the tap position to an action: back, ahead or offer entry. Any other
	    	// value leaves the tap unused.
	    	switch (expectationView.getTapAction(e.getX(), e.getY())) {
	    	case ExpectationView.TAP_ACTION_PREVIOUS_EXPECTACTION:
	    		MainActivity.this.lookLessFarAhead();
	    		break;
	    	case ExpectationView.TAP_ACTION_NEXT_EXPECTATION:
	    		MainActivity.this.lookFurtherAhead();
	    		break;
	    	case ExpectationView.TAP_ACTION_SET_OFFER: // make offer
	    		MainActivity.this.getOffer();
	    		break;
	    	default:
	    		usedTap=false;
	    		break;
	    	}
	    	return usedTap;
	    }
	}

	/**
	 * Directions other than the three SLIDE constants start no animation.
	 */
	private void slideEVon(int slideDirection) {
		switch (slideDirection) {
			case SLIDE_LEFT:
				expectationView.startAnimation(slideLeftOnAnimation);
				break;
			case SLIDE_RIGHT:
				expectationView.startAnimation(slideRightOnAnimation);
				break;
			case SLIDE_UP:
				expectationView.startAnimation(slideUpOnAnimation);
				
				break;
			default:
		}
	}

	private void slideEVoff(int slideDirection) {
		switch (slideDirection) {
			case SLIDE_LEFT:
				expectationView.startAnimation(slideLeftOffAnimation);
				break;
			case SLIDE_RIGHT:
				expectationView.startAnimation(slideRightOffAnimation);
				break;
			case SLIDE_UP:
				expectationView.startAnimation(slideUpOffAnimation);
				break;
			default:
		}
	}
	
	private void getOffer(){
		Intent intent = new Intent(this,EnterOffer.class);
		intent.putExtra(EnterOffer.versionCode,gameState.countryVersion);
		// Request code 0; the result is handled by onActivityResult, which runs before the
		// following onResume.
		startActivityForResult(intent,0);	
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			oarInfoAvailable=true;
			// The offer is only stored here; it reaches the game state in onResume, after the
			// state has been reloaded.
			oarInfoLatestOffer=data.getIntExtra(EnterOffer.offerResultCode, UNKNOWN);
		}
	}
	
	private View.OnClickListener boxOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  // The tag was set in setupLiveBoxes, so this is the live box index rather than the
			  // view's position among all 26 views.
			  int boxNo = (Integer) v.getTag(boxNumberTag);
			  toggleBox((TextView) v,boxNo);
		}		
	};

	/**
	 * These hold the pending reset choice until the Yes button of the confirm dialog is pressed.
	 */
	private int newVersionCodeForDialog;
	private boolean newVersionForDialog;
	
	// Called when the version flag or "Version" button is clicked
	private void versionClicked () {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            break;
		        }
		    }
		};		
		
	    DialogInterface.OnClickListener selectionListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        default:
		        	// The adapter position is passed straight on as the new version code, so the
		        	// order of flags in the adapter must match the version codes.
		        	resetClicked(true,which); // position of the chosen flag in the list
		        }
	        }
	    };
	    // set the dialog characteristics using a Builder
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Choosing a flag does not switch the version at once; resetClicked first asks for
	    // confirmation.
	    builder.setTitle(getString(R.string.selectVersion))
	           .setAdapter(Version.createAdapterOfFlags(getApplicationContext()), selectionListener)
	           .setNegativeButton(R.string.Cancel, dialogClickListener)
	           .show();		
	}
	
	// Called when the "Reset game" button is clicked (OR new version selected)
	private void resetClicked (boolean newVersion, int newVersionCode) {
		// Both the reset button (false, 0) and the version list (true, position) arrive here; the
		// stored values decide which version the new game uses.
		this.newVersionForDialog=newVersion;
		this.newVersionCodeForDialog=newVersionCode;
		
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		    		// A version change starts a game with the chosen version; a plain reset keeps
		    		// the current one.
		    		if (newVersionForDialog) {
		    			resetGame(newVersionCodeForDialog,true);
		    		} else {
		    			resetGame(gameState.countryVersion,true);
		    		}
		            break;
		
		        }
		    }
		};
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    if (newVersion){
	        builder
	        .setTitle(R.string.confirmVersionChange)
	        .setIcon(Version.getFlagResId(newVersionCode))
	        ;
	    } else {
	        builder
	        .setTitle(R.string.sureToReset)
	        .setIcon(R.drawable.reset)
	        ;
	    }
	    // Yes and No share one listener, and it acts only on BUTTON_POSITIVE, so No just closes
	    // the dialog.
	    builder.setPositiveButton(getString(R.string.Yes), dialogClickListener)
	           .setNegativeButton(getString(R.string.No), dialogClickListener)
	           .show();
	}

}
