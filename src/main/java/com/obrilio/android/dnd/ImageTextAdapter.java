package com.obrilio.android.dnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter that shows an image and a text in each row, using one layout for both the closed
 * spinner and the drop-down.
 */
public class ImageTextAdapter extends SimpleAdapter {
    /*
    * Each row's data map must hold the image resource id and the text under these keys.
     */
    public static final String keyForImageInAdapter = "image";
    public static final String keyForTextInAdapter = "text";
    private static final int layoutId = R.layout.image_text_spinner_layout;
    /**
     * Parallel to toIds: the text key fills the text view and the image key fills the image view.
     * The TO_ID indexes must match this order.
     */
    private static final String[] fromKeys = { keyForTextInAdapter, keyForImageInAdapter};
    private static final int[] toIds = {R.id.image_text_spinner_text_tv, R.id.image_text_spinner_image_imageview};
    private static final int TO_ID_TEXT_INDEX = 0;
    private static final int TO_ID_IMAGE_INDEX = 1;
    private static final int minSpacerWidth = 2;
    private static final int TYPE_SHOWN_SELECTION = 0;
    private static final int TYPE_IN_DROPDOWN = 1;

    private List<? extends Map<String, ?>> dataIn;
    LayoutInflater inflater;

    public ImageTextAdapter(Context contextIn, List<? extends Map<String,?>> dataIn) {
        super(contextIn, dataIn, layoutId, fromKeys, toIds);
        inflater = LayoutInflater.from(contextIn);
        this.dataIn = dataIn;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // returns the view for a row of the drop down list
        return makeView(position, convertView, parent, TYPE_IN_DROPDOWN);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // returns the view to display the current selection for the spinner
        return makeView(position, convertView, parent, TYPE_SHOWN_SELECTION);
    }

    private View makeView(int position, View convertView, ViewGroup parent, int viewType) {
        /*
        convertView is either a recycled view or null to indicate such a view is not available and a new one must be made up.
        viewType is one of TYPE_IN_DROPDOWN or TYPE_SHOWN_SELECTION.
         */
        if (convertView == null) convertView = inflater.inflate(layoutId, null);
        Map<String, ?> rowData = dataIn.get(position);
        TextView tvText = (TextView) convertView.findViewById(toIds[TO_ID_TEXT_INDEX]);
        ImageView iv = (ImageView) convertView.findViewById(toIds[TO_ID_IMAGE_INDEX]);
        // A row without an image entry throws here when the null is unboxed.
        int image = (Integer) rowData.get(keyForImageInAdapter);
        iv.setImageResource(image);
        tvText.setText((String) rowData.get(keyForTextInAdapter));
        // Padding is set on every call, so recycled views get it as well as new ones.
        tvText.setPadding(minSpacerWidth, minSpacerWidth, minSpacerWidth, minSpacerWidth);
        return convertView;
    }
}
