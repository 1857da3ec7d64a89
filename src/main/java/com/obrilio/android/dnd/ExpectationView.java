/*
 * Draws a custom Android view that shows, from top to bottom, a strip of expectation positions, an
 * expectation bar and an offer bar split into worse and better shares, and a colour-graded value
 * scale with the ends labelled. Setters store per-mille shares, current values, box value limits
 * and a summary map, then call invalidate so onDraw repaints from those fields. onSizeChanged must
 * run before drawing: it derives every y coordinate and text size, then builds the positions
 * bitmap, which is measured with the already-sized barTickPaint. Colours along the scale come from
 * getPlacePMonValueRange, which maps a value to 0..1000 across a low..mid..high range, and
 * giveARGBcolorOnScale, which blends two base colours at that position.
 */
package com.obrilio.android.dnd;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class ExpectationView extends View {
	
	/**
	 * Passed to ValueListRenderer.valueToText whenever a value is turned into text.
	 */
	private int version=Version.DEFAULT;
	
	private Context myContext;
	private Resources resources;
	/**
	 * Per-mille shares are 0..1000, or UNKNOWN, which draws the bar grey; the setters ignore any
	 * other value and keep the previous one.
	 */
	private int expectationPmBetter=-1;
	private int currentExpectation=-1;
	private int offerPmBetter=-1;
	private int currentOffer=-1;
	/**
	 * Box limits; boxRange1 spans low to mid and boxRange2 spans mid to high, and together they
	 * form the two halves of the colour scale.
	 */
	private int lowestBox=-1, midBox=-1, highestBox=-1, boxRange1=-1, boxRange2=-1;
	private long lowestBoxL=-1,midBoxL=-1,boxRange1L=-1,boxRange2L=-1; //Same thing as longs for use in calcs
	//expectationSummary is "from" to "valueOfBoxesFromThatPMonDown".
	private SparseIntArray expectationSummary = null; 
	/**
	 * Default data from create: with 17 actual and 5 expected boxes left, positions above 17 are
	 * struck out and the pointer sits at 5.
	 */
	private int actualBoxesLeft=-1,expectationBoxesLeft=-1,numPossibleOutcomes=-1;
	/**
	 * Not assigned anywhere else in this class, so both strip arrows are always drawn in the
	 * valueSurround colour.
	 */
	private boolean epCanGoDown=true,epCanGoUp=true;
	private int leftPad, rightPad, topPad, botPad;
	/**
	 * Content size with padding removed; set in onSizeChanged and zero before the first layout.
	 */
	public int width, height;
	private int heightSection1;
	private int heightSection2;
	private int barEndsFontHeight, barEndsFontDrop;
	private int inBarFontHeight;
	private int barTickFontHeight, barTickFontDrop;
	/**
	 * Numbers shown in the strip, drawn left to right in array order.
	 */
	private int expectationPositions[]; 
	private Bitmap expectationsPositionBitmap;
	private int epbWidth; //This is the width of the bitmap that's put onto the canvas
	private int epbHeight;
	private int epWidth; //This is the width of a single expectation position (during drawing of it)
	private int epHeight;
	/**
	 * UNKNOWN means no strip is built or drawn.
	 */
	private int numExpectationPositions=-1;
	private Drawable positionBackgroundD;
	private Drawable highlightAreaD;
	private int topYsection1, topYsection2;
	private int textBaseline1section1, textBaseline2section1; 
	private int textBaseline2section2;
	/**
	 * Y coordinates derived in doHeightInferences; the offer bar runs from baseYbetterWorse down
	 * to topYsection2, and the expectation bar from topYupperPMbar to topYbetterWorse.
	 */
	private int baseYbetterWorse, topYbetterWorse, topYupperPMbar;
	private int y1section2, y2section2, y3section2;
	/**
	 * Setters treat -1 as a valid "not known" value rather than rejecting it.
	 */
	public static final int UNKNOWN=-1;
	private Paint  barEndsPaint,barTickPaint, inBarPaint, outlinePaint, fillPaint, colourShiftPaint;
	/**
	 * Colours of the worse (low) and better (high) ends of the bars and the value scale.
	 */
	private int lowBaseColour, highBaseColour;
	private String 	betterStr, //"better"
					worseStr, //"worse"
					offerString, //" Offer"
					tapToSetOfferStr; //"tap to set offer"
	
	public ExpectationView(Context context) {
		super(context);		
		create(context);		
	}
	
	/**
	 * Used when inflated from layout XML; the XML attributes override the defaults set in create.
	 */
	public ExpectationView(Context context, AttributeSet attrs) {		
		super(context,attrs);
		create(context);
		handleAttrs(attrs);
	}
	
	/**
	 * Loads strings, colours, paints and drawables, and sets demonstration data so the view draws
	 * something before real data arrives.
	 */
	private void create(Context context) {				
		myContext=context;
		resources=context.getResources();		
		betterStr=context.getString(R.string.better);
		worseStr=context.getString(R.string.worse); 
		
		tapToSetOfferStr=context.getString(R.string.tapToSetOffer);
		offerString=" "+context.getString(R.string.offerTextOnBar);		
			
		lowBaseColour=resources.getColor(R.color.baseLow);
		highBaseColour=resources.getColor(R.color.baseHigh);
		
		barEndsPaint=new Paint();
		barEndsPaint.setTextSize(30);
		barEndsPaint.setColor(resources.getColor(R.color.valueSurround));
		barEndsPaint.setAntiAlias(true);
		
		barTickPaint=new Paint();		
		barTickPaint.setColor(resources.getColor(R.color.valueSurround));
		barTickPaint.setAntiAlias(true);
		
		inBarPaint=new Paint();
		inBarPaint.setTextAlign(Paint.Align.CENTER);
		inBarPaint.setColor(resources.getColor(R.color.valueSurround));
		inBarPaint.setAntiAlias(true);
		
		outlinePaint=new Paint();
		outlinePaint.setColor(resources.getColor(R.color.valueSurround));
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		
		fillPaint=new Paint(Paint.FILTER_BITMAP_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		
		colourShiftPaint=new Paint();
		colourShiftPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		positionBackgroundD=resources.getDrawable(R.drawable.grey_deep_background);
		highlightAreaD=resources.getDrawable(R.drawable.highlight_area);
		
		// Keys are per-mille positions on the value scale and values are box values; the default
		// gives a 30% segment from 1 to 25000 and a 70% segment from 25000 to 25000000.
		expectationSummary=new SparseIntArray();
		expectationSummary.append(0,1);
		expectationSummary.append(300, 25000);
		expectationSummary.append(1000,25000000);
		// Order matters: setMinBoxValue runs while midBox is still unknown, so the ranges are only
		// completed by the setBoxRange call inside setMaxBoxValue.
		setMinBoxValue(1);
		setMidBoxValue(200000);
		setMaxBoxValue(25000000);
		
		expectationPositions=new int[] {22,17,14,11,8,5,2,1,0};
		numExpectationPositions=9;
		
		actualBoxesLeft=17;
		expectationBoxesLeft=5;
	}
	
	/**
	 * Each attribute present in XML is read with UNKNOWN as its default and sent through the same
	 * setter the code uses; the TypedArray is recycled once the loop ends.
	 */
	private void handleAttrs(AttributeSet attrs) {
		TypedArray typedArray = myContext.obtainStyledAttributes(attrs, R.styleable.ExpectationView);
		int nattr = typedArray.getIndexCount();
		int attr_val=-1;
		for (int i = 0; i < nattr; i++) {
		  int attr = typedArray.getIndex(i);		  
		  switch (attr) {		  
			case R.styleable.ExpectationView_minBoxValue: 
				attr_val=typedArray.getInt(attr, UNKNOWN);
				setMinBoxValue(attr_val);
				break;
			case R.styleable.ExpectationView_midBoxValue: 
				attr_val=typedArray.getInt(attr, UNKNOWN);
				setMidBoxValue(attr_val);
				break;
			case R.styleable.ExpectationView_maxBoxValue:
				attr_val=typedArray.getInt(attr, UNKNOWN);
				setMaxBoxValue(attr_val);
				break;
			case R.styleable.ExpectationView_perMilBetter:
				attr_val=typedArray.getInt(attr, UNKNOWN);
				actuallySetExpectationPMbetter(attr_val);
				break;
		  }
		}
		typedArray.recycle();
	  }	
	
	/**
	 * Recomputes both ranges from the current limits; each range becomes UNKNOWN if either of its
	 * ends is unknown.
	 */
	private void setBoxRange() {
		if (lowestBox!=UNKNOWN && midBox!=UNKNOWN) {
			boxRange1=midBox-lowestBox;
			boxRange1L=boxRange1;
		} else boxRange1=UNKNOWN;
		
		if (midBox!=UNKNOWN && highestBox!=UNKNOWN) {
			boxRange2=highestBox-midBox;
			boxRange2L=boxRange2;
		} else boxRange2=UNKNOWN;
		
	}
	
	/**
	 * Unlike the min and max setters, this does not refresh the ranges, so a new mid value takes
	 * effect there only after setMinBoxValue or setMaxBoxValue runs.
	 */
	private void setMidBoxValue(int middleBoxValue) {
		if (middleBoxValue>=-1) {
			midBox=middleBoxValue;
			midBoxL=middleBoxValue;
		}
	}
	
	private void setMinBoxValue(int lowestBoxValue) {
		if (lowestBoxValue>=-1) {
			lowestBox=lowestBoxValue;
			lowestBoxL=lowestBoxValue;
			setBoxRange();
		}
	}
	
	/**
	 * Only boxRange2L is kept as a long; the high limit itself is used only as an int.
	 */
	private void setMaxBoxValue(int highestBoxValue) {
		if (highestBoxValue>=-1) {
			highestBox=highestBoxValue;
			setBoxRange();
		}
	}	
	
	/**
	 * Setting the max last means setBoxRange sees the new min, mid and max together.
	 */
	public void setVersionMinMidMaxBoxValues(int version, int lowestBoxValue, int middleBoxValue, int highestBoxValue) {
		this.version=version;
		setMinBoxValue(lowestBoxValue);
		setMidBoxValue(middleBoxValue);
		setMaxBoxValue(highestBoxValue);
	}
	
	/**
	 * Values outside -1..1000 are dropped silently, keeping the previous share.
	 */
	private void actuallySetOfferPMbetter(int pmBetter) {		
		if (pmBetter>=-1 && pmBetter<=1000) offerPmBetter=pmBetter;
	}
	
	private void actuallySetExpectationPMbetter(int pmBetter) {		
		if (pmBetter>=-1 && pmBetter<=1000) expectationPmBetter=pmBetter;
	}	

	private void actuallySetCurrentExpectation(int newCurrentExpectation) {
		currentExpectation=newCurrentExpectation;
	}
	
	private void actuallySetCurrentOffer(int newCurrentOffer) {
		currentOffer=newCurrentOffer;
	}	

	private void actuallySetExpectationSummary(int actualBoxesLeft, int expectationBoxesLeft, int numPossibleOutcomes, SparseIntArray expectationSummary) {

		this.expectationSummary=expectationSummary;
		this.actualBoxesLeft=actualBoxesLeft;
		this.expectationBoxesLeft=expectationBoxesLeft;
		this.numPossibleOutcomes=numPossibleOutcomes;
	}
	
	/**
	 * Copies the array and rebuilds the strip bitmap at once, so barTickPaint's current text size
	 * is used; call again after a resize if the numbers change.
	 */
	public void setExpectationPoints(int expectationPoints[]) {
		expectationPositions=expectationPoints.clone();
		numExpectationPositions=expectationPoints.length;	
		setExpectationPostitionsBitmap();
		invalidate();
	}
	
	public void setExpectationSummary(int actualBoxesLeft, int expectationBoxesLeft, int numPossibleOutcomes, SparseIntArray expectationSummary) {
		actuallySetExpectationSummary(actualBoxesLeft, expectationBoxesLeft, numPossibleOutcomes, expectationSummary);
		invalidate();
	}
	
	public void setExpectationInformation(ExpectationInformation ei) {
	
		// Incoming shares are per mille worse, while the bars store per mille better; for example,
		// 300 worse becomes 700 better, and an UNKNOWN input stays UNKNOWN.
		if (ei.pmWorseThanExpectation==UNKNOWN) actuallySetExpectationPMbetter(UNKNOWN);
			else actuallySetExpectationPMbetter(1000-ei.pmWorseThanExpectation);
		
		if (ei.pmWorseThanOffer==UNKNOWN) actuallySetOfferPMbetter(UNKNOWN);
			else actuallySetOfferPMbetter(1000-ei.pmWorseThanOffer);
		
		actuallySetCurrentExpectation(ei.expectationNow);
		actuallySetCurrentOffer(ei.offerNow);
		// "from" and "to" become the actual and expected boxes-left counts that drive the strip's
		// strike-outs and pointer.
		actuallySetExpectationSummary(ei.from,ei.to,ei.expectationListFullLength,ei.expecatationThenSummary);
		
		invalidate();
	}

	/**
	 * Codes returned by getTapAction.
	 */
	public static final int TAP_ACTION_NONE=0;
	public static final int  TAP_ACTION_PREVIOUS_EXPECTACTION=1;
	public static final int  TAP_ACTION_NEXT_EXPECTATION=2;
	public static final int  TAP_ACTION_SET_OFFER=3;
	
	/**
	 * Tests the touch point against content-sized areas: a diamond centred on the view whose
	 * half-diagonal is width/2 sets the offer, then the left quarter steps to the previous
	 * expectation and the right quarter to the next; anything else gives TAP_ACTION_NONE.
	 */
	public int getTapAction(float rawX, float rawY) {		
		int x=(int) rawX;
		int y=(int) rawY;
		
		//Touched the centre area
		if (Math.abs((width/2-x))+Math.abs(height/2-y)<width/2) return  TAP_ACTION_SET_OFFER;
		
		//Touched to left of position up/down arrows
		if (x<width/4) return TAP_ACTION_PREVIOUS_EXPECTACTION;
		
		//Touched to right of position up/down arrows
		if (x>width*3/4) return  TAP_ACTION_NEXT_EXPECTATION;
		
		return TAP_ACTION_NONE;
	}
	
	//Maps a box value to a per-mille position on the two-part value scale (low..mid, mid..high)
	private int getPlacePMonValueRange(int value) {	
		// Long arithmetic avoids int overflow: with the defaults 1, 200000 and 25000000, the value
		// 25000000 gives 24800000*500, which is about 1.24e10, and so 1000; the value 25000 gives
		// 24999*500/199999, which is 62.
		return (value<=midBox)?(int) (((value-lowestBoxL)*500)/boxRange1L):(int)(((value-midBoxL)*500)/boxRange2L)+500;
	}
	
	/**
	 * Paints in this order: strip, offer bar, expectation bar, value scale, end labels. Each
	 * outline comes after its fill so the fill cannot cover it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	int epbLeft,epbTop,lineYpos;
    	if (numExpectationPositions!=UNKNOWN) {
	    	//Draw expectation positions bitmap & highlight area & separator
	    	epbLeft=leftPad+width/2-(epbWidth)/2;
	    	// The strip is horizontally centred within the content area, one pixel below the top
	    	// padding.
	    	epbTop=topPad+1;
	    	if (expectationsPositionBitmap!=null) canvas.drawBitmap(expectationsPositionBitmap, epbLeft, epbTop, outlinePaint);
	    	// Vertical middle of the strip, used for the connector lines and the pointer.
	    	lineYpos=epbHeight/2+epbTop-1;
	    	for (int i=0; i<numExpectationPositions; i++) {
	    		int ep=expectationPositions[i];
	    		//If this value isn't possible in ANY possible outcome, draw a line accross it, otherwise not
	    		int epLeft=epbLeft+i*3*epWidth/2;
	    		// A diagonal strike-out marks a position larger than the boxes actually left.
	    		if (ep>actualBoxesLeft) {
	    			canvas.drawLine(epLeft,epHeight+epbTop,epWidth+epLeft,epbTop,outlinePaint);
	    		}
	       		// Each slot is epWidth wide with an epWidth/2 gap, so with epWidth 20 the slots
	       		// start at 0, 30, 60 and so on; a line fills the gap before each position at or
	       		// above the expected count, and with the default descending list this links the
	       		// strip up to the pointer.
	       		if (i>0 && ep>=expectationBoxesLeft) {
	       			canvas.drawLine(epLeft-epWidth/2, lineYpos, epLeft, lineYpos, outlinePaint);
	       			if (ep==expectationBoxesLeft) {       	        			
	       				//Highlight the area the pointer lies in and draw the pointer
	       				fillPaint.setColor(resources.getColor(R.color.valueSurround));
	       				// A right-pointing pointer in the gap before the matching slot, plus a
	       				// highlight drawn over that slot.
	       				ShapeDrawer.triangle(canvas, ShapeDrawer.RIGHT, epLeft-epWidth/4-2,epLeft-2,lineYpos-epWidth/4,lineYpos+epWidth/4, fillPaint);
	       				highlightAreaD.setBounds(epLeft-2, epbTop, epWidth+epLeft+3, epbHeight+epbTop);
	       				highlightAreaD.draw(canvas);
	       			}
	       		}		       		
	       	}
	    	if (epCanGoDown) fillPaint.setColor(resources.getColor(R.color.valueSurround));
	    	else fillPaint.setColor(resources.getColor(R.color.value_gone));
	    	// Right-hand arrow, epbHeight wide and 2 px clear of the strip; the left-hand one
	    	// mirrors it.
	    	ShapeDrawer.triangle(canvas, ShapeDrawer.RIGHT, epbWidth+epbLeft+2,epbWidth+epbLeft+epbHeight+2,epbTop,epbTop+epbHeight, fillPaint);

	    	if (epCanGoUp) fillPaint.setColor(resources.getColor(R.color.valueSurround));
	    	else fillPaint.setColor(resources.getColor(R.color.value_gone));
	    	ShapeDrawer.triangle(canvas, ShapeDrawer.LEFT, epbLeft-epbHeight-2,epbLeft-2,epbTop,epbTop+epbHeight, fillPaint);
		        	
    	}

    	
    	// Keeps the value label clear of the percentage labels at each end of a bar.
    	int reservedForPercents=width/6;
    	
    	//Offer (lower) bar    	
    	if (offerPmBetter==UNKNOWN) {
    		// With no offer the bar is greyed out and prompts the user to tap.
    		fillPaint.setColor(resources.getColor(R.color.value_gone));
    		canvas.drawRect(leftPad, baseYbetterWorse+1, leftPad+width-1, topYsection2-1, fillPaint);
    		inBarPaint.setTextAlign(Paint.Align.CENTER);
    		canvas.drawText(tapToSetOfferStr, leftPad+width/2, textBaseline2section1, inBarPaint);
    	}
    	else {
    		// The worse share fills from the left; for example, with width 401 and 250 per mille
    		// better, the edge is 750*400/1000 = 300 px in from leftPad.
    		int worseBetterEdge=leftPad+(1000-offerPmBetter)*(width-1)/1000;    		
    		fillPaint.setColor(lowBaseColour);
    		canvas.drawRect(leftPad,baseYbetterWorse+1,worseBetterEdge,topYsection2-1,fillPaint);
    		fillPaint.setColor(highBaseColour);
    		canvas.drawRect(worseBetterEdge,baseYbetterWorse+1,leftPad+width-1,topYsection2-1,fillPaint);
    		
    		//Draw percentages on the edge of the bars
    		inBarPaint.setTextAlign(Paint.Align.LEFT);
    		// At 1000, integer division would print 0% and 100%, so fixed bounds are shown
    		// instead.
    		if (offerPmBetter==1000) {
    			canvas.drawText("<1%", leftPad+4,textBaseline2section1, inBarPaint);
    			inBarPaint.setTextAlign(Paint.Align.RIGHT);
    			canvas.drawText(">99%", leftPad+width-3, textBaseline2section1, inBarPaint);    		
    		}
    		else {
    			// Left shows the worse share and right the better share, each truncated to whole
    			// percent; 995 gives 1% and 99%.
    			canvas.drawText(String.valueOf(100-(offerPmBetter/10))+"%", leftPad+4,textBaseline2section1, inBarPaint);
    			inBarPaint.setTextAlign(Paint.Align.RIGHT);
    			canvas.drawText(String.valueOf(offerPmBetter/10)+"%", leftPad+width-3, textBaseline2section1, inBarPaint);
    		}
    		
    		// When worse takes more than half, the label ends just left of the edge, capped so it
    		// stays clear of the right percentage; for example, width 600 and 50 per mille give
    		// edge 569, capped to 500, then 498.
    		if (offerPmBetter<500) {
    			inBarPaint.setTextAlign(Paint.Align.RIGHT); //Put the value to the left of the edge of the bar
    			worseBetterEdge-=leftPad;
    			if (worseBetterEdge>(width-reservedForPercents)) worseBetterEdge=width-reservedForPercents;
    			worseBetterEdge-=2;
    			} else {
    			inBarPaint.setTextAlign(Paint.Align.LEFT); //Put the value to the right of the edge of the bar
    			worseBetterEdge-=leftPad;
    			if (worseBetterEdge<reservedForPercents) worseBetterEdge=reservedForPercents;
    			worseBetterEdge+=2;
    		}
    		worseBetterEdge+=leftPad;
    		// Offer label: the formatted value plus the " Offer" suffix.
    		canvas.drawText(    				
    				ValueListRenderer.valueToText(version,currentOffer)+offerString, worseBetterEdge, textBaseline2section1, inBarPaint);
    	}
    	canvas.drawRect(leftPad,baseYbetterWorse,leftPad+width-1,topYsection2-1,outlinePaint); //Outline painted after the fill
    	barTickPaint.setTextAlign(Paint.Align.LEFT);
    	// The "worse" and "better" captions sit 2 px above the offer bar. Because barTickPaint is
    	// left right-aligned here, the scale's tick labels below also end at their tick lines.
    	canvas.drawText(worseStr, leftPad+1, baseYbetterWorse-2, barTickPaint);
    	barTickPaint.setTextAlign(Paint.Align.RIGHT);
    	canvas.drawText(betterStr, leftPad+width-1, baseYbetterWorse-2, barTickPaint);
    	
    	int worseBetterEdge;
    	//Expectation (upper) bar    	
    	if (expectationPmBetter==UNKNOWN) {
    		// With no expectation share, the upper bar is greyed out with a centred question mark.
    		fillPaint.setColor(resources.getColor(R.color.value_gone));
    		canvas.drawRect(leftPad, topYupperPMbar+1, leftPad+width-1, topYbetterWorse-1, fillPaint);
    		inBarPaint.setTextAlign(Paint.Align.CENTER);
    		canvas.drawText("?", leftPad+width/2, textBaseline1section1, inBarPaint);
    	}
    	else {
    		// Same split and label placement as the offer bar, but in the upper band and without
    		// the suffix.
    		worseBetterEdge=leftPad+(1000-expectationPmBetter)*(width-1)/1000;
    		fillPaint.setColor(lowBaseColour);    		
    		canvas.drawRect(leftPad,topYupperPMbar+1,worseBetterEdge,topYbetterWorse-1,fillPaint);
    		fillPaint.setColor(highBaseColour);    		
    		canvas.drawRect(worseBetterEdge,topYupperPMbar+1,leftPad+width-1,topYbetterWorse-1,fillPaint);

    		//Draw percentages on the edge of the bars
    		inBarPaint.setTextAlign(Paint.Align.LEFT);
    		if (expectationPmBetter==1000) {
    			canvas.drawText("<1%", leftPad+4,textBaseline1section1, inBarPaint);
    			inBarPaint.setTextAlign(Paint.Align.RIGHT);
    			canvas.drawText(">99%", leftPad+width-3, textBaseline1section1, inBarPaint);
    		}
    		else {
    			canvas.drawText(String.valueOf(100-(expectationPmBetter/10))+"%", leftPad+4,textBaseline1section1, inBarPaint);
    			inBarPaint.setTextAlign(Paint.Align.RIGHT);
    			canvas.drawText(String.valueOf(expectationPmBetter/10)+"%", leftPad+width-3, textBaseline1section1, inBarPaint);
    		}
    		if (expectationPmBetter<500) {
    			inBarPaint.setTextAlign(Paint.Align.RIGHT); //Put the value to the left of the edge of the bar
    			worseBetterEdge-=leftPad;
    			if (worseBetterEdge>(width-reservedForPercents)) worseBetterEdge=width-reservedForPercents;
    			worseBetterEdge-=2;
    			}
    		else {
    			inBarPaint.setTextAlign(Paint.Align.LEFT); //Put the value to the right of the edge of the bar
    			worseBetterEdge-=leftPad;
    			if (worseBetterEdge<reservedForPercents) worseBetterEdge=reservedForPercents;
    			worseBetterEdge+=2;
    		}
    		worseBetterEdge+=leftPad;
    		canvas.drawText(ValueListRenderer.valueToText(version,currentExpectation),worseBetterEdge,textBaseline1section1,inBarPaint);
    	}    	
    	canvas.drawRect(leftPad,topYupperPMbar+1,leftPad+width-1,topYbetterWorse-1,outlinePaint);

  
    	//Draw the values along with the lines
    	int minV,maxV;
    	// With fewer than two summary points, one gradient spans the whole box range, using 0 for
    	// any unknown limit.
    	if (expectationSummary==null || expectationSummary.size()<2) {    		
    		minV=(lowestBox==UNKNOWN)?0:lowestBox;
    		maxV=(highestBox==UNKNOWN)?0:highestBox;
    		colourFill(canvas,minV,maxV,leftPad,y1section2,leftPad+width-1,y2section2-1);
    	}
    	else {

	    	// The end labels use the first and last summary values, not the box limits.
	    	int numValues=expectationSummary.size();
	    	minV=expectationSummary.valueAt(0);
	    	maxV=expectationSummary.valueAt(numValues-1);

	    	//For each subrange (range is between positions as opposed to values), we need to:-
	    	//colour them depending on their value in the range BETWEEN the minimum and maximum value in the range
	    	//label them with the percentages of the range they occupy
	    	
	    	int lv,rv,
	    		lp,rp; //l is "left", r is "right". For each range, and the positions on the scale they mark
	    	lv=expectationSummary.valueAt(0);
	    	lp=expectationSummary.keyAt(0); 
	    	// l is the pixel position where the current segment starts; it advances to r after
	    	// each segment.
	    	int l=leftPad;
	    	int r,pc;
	    	for (int i=1; i<expectationSummary.size(); i++) {	    		
	    		rv=expectationSummary.valueAt(i);
	    		rp=expectationSummary.keyAt(i);
	    		// Segment end in pixels, from its per-mille key.
	    		r=leftPad+(width-1)*rp/1000;
	    		colourFill(canvas,lv,rv,l+1,y1section2,r,y2section2-1);    		
	    		inBarPaint.setTextAlign(Paint.Align.CENTER);
	    		// The width of each segment is labelled in whole percent at its centre.
	    		pc=(rp-lp)/10;
	    		canvas.drawText(String.valueOf(pc)+"%",(l+r)/2, textBaseline2section2, inBarPaint);
	    		// Interior boundaries get a tick rising 6 px above the bar; their value labels
	    		// appear only when there are at least three possible outcomes.
	    		if (i>1) {
	    			canvas.drawLine(l, y1section2-6, l, y2section2-1, outlinePaint);
	    			if (numPossibleOutcomes>=3) canvas.drawText(ValueListRenderer.valueToText(version,lv), l, y1section2-barTickFontDrop-5, barTickPaint);
	    		}
	    		// lp advances by the rounded percentage rather than jumping to rp, so the rounding
	    		// remainder carries into the next segment; keys 0, 305 and 1000 give 30% then 70%,
	    		// which sum to 100.
	    		lp+=pc*10;
	    		l=r;
	    		lv=rv;
	    	}
    	}	    	

    	barEndsPaint.setTextAlign(Paint.Align.LEFT);
    	// End labels sit at the bottom, raised by the font descent so descenders stay inside the
    	// content area.
    	canvas.drawText(ValueListRenderer.valueToText(version,minV),leftPad+1,y3section2-1-barEndsFontDrop,barEndsPaint);    	
    	barEndsPaint.setTextAlign(Paint.Align.RIGHT);
    	canvas.drawText(ValueListRenderer.valueToText(version,maxV),leftPad+width-1,y3section2-1-barEndsFontDrop,barEndsPaint);
    	
       	canvas.drawRect(leftPad,y1section2,leftPad+width-1,y2section2-1,outlinePaint); //Outline painted after the fill
    	
    	barEndsPaint.setTextAlign(Paint.Align.LEFT); //Reset alignment to left
	}		
	
	/**
	 * Blends each ARGB channel linearly by per-mille weight; pmPos 250 gives 750/1000 of the start
	 * colour plus 250/1000 of the end. The result stays within channel limits for pmPos 0..1000.
	 */
	private int giveARGBcolorOnScale(int startColour, int endColour, int pmPos) {
		int a,r,g,b;
		int pmPosInverse=1000-pmPos;
		
		a=( (Color.alpha(startColour)*pmPosInverse) + (Color.alpha(endColour)*pmPos) )/1000;
		r=( (Color.red(startColour)*pmPosInverse) + (Color.red(endColour)*pmPos) )/1000;
		g=( (Color.green(startColour)*pmPosInverse) + (Color.green(endColour)*pmPos) )/1000;
		b=( (Color.blue(startColour)*pmPosInverse) + (Color.blue(endColour)*pmPos) )/1000;
			
		return Color.argb(a,r,g,b);
	}
	
	/**
	 * Fills the rectangle with a left-to-right gradient whose end colours reflect where the two
	 * values lie on the box range.
	 */
	private void colourFill(Canvas canvas,int lowValue, int highValue, int left, int top, int right, int bottom) {
		int startARGB=giveARGBcolorOnScale(lowBaseColour,highBaseColour,getPlacePMonValueRange(lowValue));
		int endARGB=giveARGBcolorOnScale(lowBaseColour,highBaseColour,getPlacePMonValueRange(highValue));
		int[] colors = { startARGB, endARGB };

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gradient.setBounds(left, top, right, bottom);
		gradient.draw(canvas);
	}
	
	/**
	 * Steps the size down by 1 from maxTextSize until the measured height of testText fits
	 * targetHeight; if nothing fits, the paint ends one step below minTextSize.
	 */
	private void setPaintTextSizeOnHeight(Paint paint, int targetHeight, String testText, float maxTextSize, float minTextSize) {
    	Rect r=new Rect();
		paint.setTextSize(maxTextSize);    	
    	while (maxTextSize>=minTextSize) {
    		paint.getTextBounds(testText, 0, testText.length(), r);
    		if (r.height()<=targetHeight) break;
    		maxTextSize-=1;
    		paint.setTextSize(maxTextSize);
    	}
	}
	
	/**
	 * Lays out the lower half of the content in thirds (tick labels, scale bar, end labels) and
	 * stacks the offer bar, the caption band and the expectation bar upward from topYsection2,
	 * each bar a third of heightSection2 tall.
	 */
	private void doHeightInferences() {
		// Equal to height/2, because topYsection2 is set halfway down the content area.
		heightSection1=topYsection2-topYsection1;
		heightSection2=height-heightSection1;
		
    	//Figure out the y1section2 coord for the y axis labels under the edges of the bar
		baseYbetterWorse=topYsection2-(heightSection2/3);
    	// y1section2 to y2section2 is the middle third of section 2, where the gradient scale is
    	// drawn.
    	y1section2=topYsection2+heightSection2/3;
    	y2section2=topYsection2+heightSection2*2/3;
    	
    	
    	// Text sizes are fitted against the string the renderer gives for -2.
    	String testString=ValueListRenderer.valueToText(version,-2);
    	
    	/* Text sizes are found by testing against the paint.getTextBounds height,
    	 * then the heights are taken from fontMetrics.ascent */
    	barEndsFontHeight=heightSection2*3/10; //need to calculate now since we call setPaintTextSizeOnHeight
    	// Target heights are fractions of section 2; with heightSection2 120, the targets are 36,
    	// 30 and 18.
    	inBarFontHeight=heightSection2/4;
    	barTickFontHeight=heightSection2/6-2;
    	setPaintTextSizeOnHeight(barEndsPaint,barEndsFontHeight,testString,50,1);
    	setPaintTextSizeOnHeight(inBarPaint,inBarFontHeight,testString,50,1);
    	setPaintTextSizeOnHeight(barTickPaint,barTickFontHeight,testString,40,1);

    	// Descents are kept for placing text just above a bottom edge.
    	barEndsFontDrop=(int)barEndsPaint.getFontMetrics().descent; //Use where we want to draw just another line under the barEndsFont
    	barTickFontDrop=(int)barTickPaint.getFontMetrics().descent; //Use where we want to draw just another line under the barTickFont
    	// Once the sizes are chosen, the heights are replaced by the real ascent, which later
    	// layout steps rely on.
    	barEndsFontHeight=-(int)barEndsPaint.getFontMetrics().ascent;
    	inBarFontHeight=-(int)inBarPaint.getFontMetrics().ascent;
    	barTickFontHeight=-(int)barTickPaint.getFontMetrics().ascent;
    	 
		// The caption band is one tick-font line high, above the offer bar; the expectation bar
		// sits above it.
		topYbetterWorse=baseYbetterWorse-barTickFontHeight-1;
    	topYupperPMbar=topYbetterWorse-heightSection2/3; //Beginning y point of better than a certain value
    	
    	
    	// Centres in-bar text vertically in a band of heightSection2/3; for a band of 40 and an
    	// ascent of 30, the baseline is 5 px above the band's bottom edge less one.
    	textBaseline1section1=topYbetterWorse-1-(heightSection2/3-inBarFontHeight)/2;
    	textBaseline2section1=topYsection2-1-(heightSection2/3-inBarFontHeight)/2;    	
    	textBaseline2section2=y2section2-1-(heightSection2/3-inBarFontHeight)/2;
    
	}
	
	/**
	 * Everything drawn depends on values set here, so onDraw must not run before the first size
	 * change.
	 */
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		leftPad = getPaddingLeft();
		rightPad = getPaddingRight();
		topPad = getPaddingTop();
		botPad = getPaddingBottom();
		// Content dimensions exclude padding; every x coordinate is then offset by leftPad.
		width = w-leftPad-rightPad;
		height = h-topPad-botPad;

		//Figure out the Y coords for the drawing sections and two subsections of the second section
		topYsection1=topPad;
    	// Absolute bottom of the content area, where the end labels rest.
    	y3section2=h-botPad;
 
    	//Section1 contains the expectation positions plus the expectation and offer bars
    	
		topYsection2=topPad+height/2;
		
		// Must come before the bitmap is built, because the strip is measured with barTickPaint at
		// the text size set there.
		doHeightInferences();

    	// The width check that follows also needs this bitmap.
    	setExpectationPostitionsBitmap(); //Needs barTickPaint setting

    	//Recalculate everything above if we've overflown the available width
    	
    	if (expectationsPositionBitmap.getWidth()+barEndsPaint.measureText(betterStr)+barEndsPaint.measureText(worseStr) > width-4) {
    		
    		// The layout is derived again with the same half-height split, then the bitmap is
    		// rebuilt.
    		topYsection2=topPad+height/2;
    		
    		doHeightInferences();
    		
    		setExpectationPostitionsBitmap(); //Needs barTickPaint setting
    	}
	}
	
	/**
	 * Renders the position numbers into an offscreen bitmap so onDraw can blit it rather than
	 * redraw each number.
	 */
	private void setExpectationPostitionsBitmap() {
		if (numExpectationPositions!=UNKNOWN) {
	    	//Draw into a canvas that will then be added as a bitmap to the final view.
	    	String s;
	    	Rect b;
	    	// The previous bitmap is recycled before its replacement is created.
	    	if (expectationsPositionBitmap!=null) expectationsPositionBitmap.recycle();
	    	epWidth=0;
	    	epHeight=0;
	    	b=new Rect();
	    	// Slot size is taken from the widest and tallest number so that every slot is equal.
	    	for (int i=0; i<numExpectationPositions; i++) {
	    		s=String.valueOf(expectationPositions[i]);
	    		barTickPaint.getTextBounds(s,0,s.length(),b);
	    		if (b.width()>epWidth) epWidth=b.width();
	    		if (b.height()>epHeight) epHeight=b.height();
	    	}
	    	epWidth+=2; //Don't need to include "padding" on the right cos the bitmap itself is only epWidth*numPositions + epWidth*(numPositions-1)/2 
	    	epHeight+=barTickFontDrop+2;
	    	// n slots and n-1 half-slot gaps: nine slots of 20 px give 180 + 80 = 260 px.
	    	epbWidth=epWidth*numExpectationPositions+(numExpectationPositions-1)*epWidth/2;
	    	epbHeight=epHeight;
	    	expectationsPositionBitmap=Bitmap.createBitmap(epbWidth,epbHeight,Bitmap.Config.ARGB_8888);    	
	    	Canvas c=new Canvas(expectationsPositionBitmap); //Canvas to draw into (outside onDraw)
			positionBackgroundD.setBounds(0, 0, epbWidth, epHeight);
			positionBackgroundD.draw(c);
	    	barTickPaint.setTextAlign(Paint.Align.CENTER);
	    	// (i*3+1)*epWidth/2 is the centre of slot i, matching the slot starts onDraw uses for
	    	// strike-outs and the highlight; this leaves barTickPaint centre-aligned.
	    	for (int i=0; i<numExpectationPositions; i++) {
	    		s=String.valueOf(expectationPositions[i]);
	    		// The baseline sits one font descent above the bitmap's bottom edge, with one
	    		// pixel of adjustment.
	    		c.drawText(s,((i*3+1)*epWidth/2), epbHeight-barTickFontDrop+1, barTickPaint);		    		
	    	}
		}
	}
}
