/*
 * Holds one game's board: the case values, a flag per value telling whether it is still in play,
 * and a list of offer points compared against the live count through two indexes. A game is built
 * from a country version via Version, copied so it can be changed on its own, or loaded from and
 * stored to SharedPreferences under a name code, with one key per array entry. The public remove,
 * reinstate and toggle methods keep numLiveValues in step with the flags and then recompute the
 * offer-point indexes. The eval variants change only the flags and count, so callers must pair
 * them. Static and read-only helpers derive the mean of the live values and a numeric position
 * code.
 */
package com.obrilio.android.dnd;

import android.content.Context;
import android.content.SharedPreferences;

public class GameState {
    /**
     * Each saved game gets its own preferences file, named by this prefix, a dot and the name
     * code.
     */
    private static final String preferencesFilename = "com.obrilio.android.dnd.sovl.pref";

    private static final String pfCodeNumValues = "com.obrilio.android.dnd.sovl.nv";
    private static final String pfCodeNumLiveValues = "com.obrilio.android.dnd.sovl.nlv";
    private static final String pfCodeNextOfferPointIndex = "com.obrilio.android.dnd.sovl.nopi";
    private static final String pfCodeViewedOfferPointIndex = "com.obrilio.android.dnd.sovl.vopi";
    private static final String pfCodeOfferPointsNumber = "com.obrilio.android.dnd.sovl.opn";
    private static final String pfCodeCountryVersion = "com.obrilio.android.dnd.sovl.cv";
    private static final String pfCodeLatestOffer = "com.obrilio.android.dnd.sovl.lo";
    private static final String pfCodeAvailable = "com.obrilio.android.dnd.sovl.a";
    /**
     * Per-entry keys get the array index appended, so the value at index 3 is stored under this
     * key followed by 3.
     */
    private static final String pfCodeValue = "com.obrilio.android.dnd.sovl.v";
    private static final String pfCodeOfferPoints = "com.obrilio.android.dnd.sovl.op";

    /**
     * available[i] tells whether valueList[i] is still in play, and numLiveValues is kept equal to
     * the count of true flags.
     */
    public boolean[] available;
    public int numValues;
    public int numLiveValues;
    /**
     * nextOfferPointIndex is the first offer point below numLiveValues; setNextOfferPoint and
     * gotoPreviousViewedOfferPoint keep viewedOfferPointIndex from falling below it.
     */
    public int nextOfferPointIndex;
    public int viewedOfferPointIndex;
    public int countryVersion;
    public int latestOffer;
    public int[] valueList;
    public int[] offerPoints;

    GameState(int countryVersion) {
        createFromVersion(countryVersion);
    }

    private void createFromVersion(int _countryVersion) {
        // A new game for the given country version, or the default one.
        countryVersion = (_countryVersion == Version.DEFAULT) ? Version.determineDefault() : _countryVersion;
        // Cloned so this game owns its arrays.
        valueList = Version.getValueList(countryVersion).clone();
        numValues = valueList.length;
        available = new boolean[numValues];
        for (int i=0; i<numValues; i++) available[i] = true;
        numLiveValues = numValues;
        offerPoints = Version.getOfferPoints(countryVersion).clone();
        nextOfferPointIndex = 0;
        viewedOfferPointIndex = 0;
        latestOffer = -1;
    }

    /**
     * Arrays are cloned, so values can be removed from the copy for evaluation without touching
     * the source game.
     */
    GameState(GameState gameState) {
        // copy constructor
        countryVersion = gameState.countryVersion;
        valueList = gameState.valueList.clone();
        available = gameState.available.clone();
        numValues = gameState.numValues;
        numLiveValues = gameState.numLiveValues;
        offerPoints = gameState.offerPoints.clone();
        nextOfferPointIndex = gameState.nextOfferPointIndex;
        viewedOfferPointIndex = gameState.viewedOfferPointIndex;
        latestOffer = gameState.latestOffer;
    }

    GameState(Context context, String nameCode, int pfCodes) {
        // Create a gameState from the saved preferences under 'nameCode'
        SharedPreferences settings = context.getSharedPreferences(preferencesFilename+"."+nameCode, pfCodes);
	    // -1 means no game was ever stored under this name code, since store always writes the
	    // count.
	    numValues = settings.getInt(pfCodeNumValues, -1);
	    if (numValues == -1) { // nothing saved under this name
            // start a new game with the default version
            createFromVersion(Version.DEFAULT);
        } else {
	        numLiveValues = settings.getInt(pfCodeNumLiveValues, numValues);
            nextOfferPointIndex = settings.getInt(pfCodeNextOfferPointIndex, 0);
            viewedOfferPointIndex = settings.getInt(pfCodeViewedOfferPointIndex, 0);
            countryVersion = settings.getInt(pfCodeCountryVersion, Version.determineDefault());
	        latestOffer = settings.getInt(pfCodeLatestOffer, -1);
            available = new boolean[numValues];
            valueList = new int[numValues];
            for (int i=0; i<numValues; i++){
                available[i] = settings.getBoolean(pfCodeAvailable + String.valueOf(i), true);
                valueList[i] = settings.getInt(pfCodeValue + String.valueOf(i), -1);
            }
            // A missing last value means the per-index values were not saved, so the version's
            // list is used instead.
            if (valueList[numValues-1] == -1){
                valueList = Version.getValueList(countryVersion);
            }
            // With no saved count the offer-point list is left empty.
            int numOfferPoints = settings.getInt(pfCodeOfferPointsNumber,0);
            offerPoints = new int[numOfferPoints];
            for (int i=0; i<numOfferPoints; i++)
                offerPoints[i] = settings.getInt(pfCodeOfferPoints + String.valueOf(i), 0);
        }
    }

    public void store(Context context, String nameCode, int pfCodes) {
        // Stores the gameState's variables in SharedPreferences using nameCode as a code.
        SharedPreferences settings = context.getSharedPreferences(preferencesFilename+"."+nameCode, pfCodes);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pfCodeNumValues,numValues);
        editor.putInt(pfCodeNumLiveValues,numLiveValues);
        editor.putInt(pfCodeNextOfferPointIndex,nextOfferPointIndex);
        editor.putInt(pfCodeViewedOfferPointIndex,viewedOfferPointIndex);
	    editor.putInt(pfCodeOfferPointsNumber,offerPoints.length);
        editor.putInt(pfCodeCountryVersion,countryVersion);
        editor.putInt(pfCodeLatestOffer, latestOffer);
        for (int i=0; i<numValues; i++) {
            editor.putBoolean(pfCodeAvailable + String.valueOf(i),available[i]);
            editor.putInt(pfCodeValue + String.valueOf(i),valueList[i]);
        }
        for (int i=0; i<offerPoints.length; i++)
            editor.putInt(pfCodeOfferPoints + String.valueOf(i), offerPoints[i]);
        // commit writes synchronously, so a later load under the same name code sees these values.
        editor.commit();
    }

    // MAIN MODIFYING METHODS ////////////////////////////////////

    public void verifyIndexes() {
        // Recomputes both offer-point indexes from the current live count without changing any
        // flags.
        setNextOfferPoint();
    }

    private void setNextOfferPoint() {
        // sets nextOfferPointIndex to the first offer point below the number of live values,
	    // and keeps the viewed offer point at or beyond it
	    nextOfferPointIndex = offerPoints.length - 1;
        // Falls back to the last offer point when none is below the live count. Example: offer
        // points {20, 15, 11} with 14 live values gives index 2, and with 16 live values gives
        // index 1.
        for (int i = 0; i < offerPoints.length; i++) {
            if (offerPoints[i] < numLiveValues) {
                nextOfferPointIndex = i;
                break;
            }
        }
        if (nextOfferPointIndex > viewedOfferPointIndex) viewedOfferPointIndex = nextOfferPointIndex;
    }

    /**
     * Leaves the offer-point indexes alone, so an evaluation can remove a value and then undo it
     * with reinstateValueAfterEvalByIndex without moving them.
     */
    public void removeValueForEvalByIndex(int rawIndex) {
        // Temporarily removes a value for evaluation, without updating the offer points
        if (available[rawIndex]) {
            available[rawIndex] = false;
            numLiveValues--;
        }
    }

    public void reinstateValueAfterEvalByIndex(int rawIndex) {
        // Reinstates a value that was removed for evaluation
        if (!available[rawIndex]) {
            available[rawIndex] = true;
            numLiveValues++;
        }
    }

    /**
     * Every entry equal to value is removed, so duplicates all leave play; a value not in the list
     * changes nothing, but the indexes are still recomputed.
     */
    public void removeValue(int value) {
        for (int i=0; i<numValues; i++) {
            if (valueList[i] == value) {
                if (available[i]) {
                    available[i] = false;
                    numLiveValues--;
                }
            }
        }
        setNextOfferPoint();
    }

    public void removeValueByIndex(int rawIndex) {
        // Out-of-range indexes are ignored and do not recompute the indexes.
        if (rawIndex >= 0 && rawIndex < numValues) {
            if (available[rawIndex]) {
                available[rawIndex] = false;
                numLiveValues--;
            }
            setNextOfferPoint();
        }
    }

    public void reinstateValue(int value) {
        for (int i=0; i<numValues; i++) {
            if (valueList[i] == value) {
                if (!available[i]) {
                    available[i] = true;
                    numLiveValues++;
                }
            }
        }
        setNextOfferPoint();
    }

    public void reinstateValueByIndex(int rawIndex) {
        if (rawIndex >= 0 && rawIndex < numValues) {
            if (!available[rawIndex]) {
                available[rawIndex] = true;
                numLiveValues++;
            }
            setNextOfferPoint();
        }
    }

    /**
     * Delegates to the by-index methods, so the offer-point indexes are recomputed either way.
     */
    public void toggleValueByIndex(int rawIndex) {
        if (rawIndex >= 0 && rawIndex < numValues) {
            if (available[rawIndex]) {
                removeValueByIndex(rawIndex);
            } else {
                reinstateValueByIndex(rawIndex);
            }
        }
    }

    // METHODS SPECIFIC TO DND ///////////////////////////////////////////////

    public int getViewedOfferPoint() {
        return offerPoints[viewedOfferPointIndex];
    }

    public boolean gotoNextViewedOfferPoint() { // moves the viewed offer point one step forward
	    boolean successful = true;
	    // Stops at the last offer point and returns false instead of moving.
	    if (viewedOfferPointIndex >= offerPoints.length - 1) {
            successful = false;
        } else {
            viewedOfferPointIndex++;
        }
        return successful;
    }
    
    public boolean gotoPreviousViewedOfferPoint() { // moves the viewed offer point one step back
	    boolean successful = true;
        if (viewedOfferPointIndex <= nextOfferPointIndex) { // prevents going less than the next offer point
            successful = false;
        } else {
            viewedOfferPointIndex--;
        }
	    return successful;
    }

    // GENERAL PURPOSE METHODS /////////////////////////////////////////////////////////
    // A few methods that look at the current board state but dont modify

    public static int expectedValue(GameState sovl) {
        int expectation;
        // No live values gives 0, which avoids dividing by zero.
        if (sovl.numLiveValues <= 0) {
            expectation = 0;
        }
        else {
            int sum = 0;
            for (int i=0; i<sovl.numValues; i++) {
                if (sovl.available[i])
                    sum += sovl.valueList[i];
            }
            // Integer division truncates: live values 1, 10 and 100 give 111 / 3 = 37.
            expectation = sum / sovl.numLiveValues;
        }
        return expectation;
    }

    private long availableToInt() {
        long num = 0;
        for (int i=0; i<numValues; i++) {
            // Index 0 ends up as the most significant bit: flags {true, false, true} give 1, then
            // 2, then 5, which is binary 101.
            num = 2*num + (available[i]? 1 : 0);
        }
        return num;
    }

    public long getUniquePostionCode() {
        // Packs version, viewed offer point and flags in decimal: version 3, offer point 5 and
        // flags 5 give 3 + 10 * (5 + 100 * 5) = 5053. The fields stay apart only while the version
        // is below 10 and the offer point is below 100.
        return (countryVersion + 10L*(getViewedOfferPoint() + 100L*availableToInt()));
    }
}
