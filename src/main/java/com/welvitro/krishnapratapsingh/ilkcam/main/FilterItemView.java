/*
 * A horizontal row built in code, holding a label made from the option's constant name and a
 * spinner of its values. setCameraView must run before the spinner has entries. It loads the
 * values and their matching string labels, then hooks the spinner, so each new pick sends the
 * value and its label to the FilterItemListener.
 */
package com.welvitro.krishnapratapsingh.ilkcam.main;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the controls sheet: the option's name and a choice of its values. Choosing a value
 * hands it to the listener.
 */
public class FilterItemView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private final CameraOption option;
    private final FilterItemListener listener;
    private final Spinner valueSpinner;
    /**
     * values and labels run in parallel: the label at an index is the text of the value at that
     * index.
     */
    private List<Object> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    /**
     * The entry the spinner shows; the spinner reports its first entry once on its own, which is
     * not a choice.
     */
    private int shownPosition = 0;

    public FilterItemView(Context context, CameraOption option, FilterItemListener listener) {
        super(context);
        this.option = option;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        TextView nameView = new TextView(context);
        // WHITE_BALANCE reads as white balance.
        nameView.setText(option.name().replace("_", " ").toLowerCase());
        addView(nameView);
        valueSpinner = new Spinner(context);
        addView(valueSpinner);
    }

    /**
     * Fills the choice with the option's values on this camera.
     */
    public void setCameraView(CameraView cameraView) {
        values = option.getOptions(cameraView);
        labels = new ArrayList<>();
        for (Object value : values) {
            // Labels are the values' string forms, so sizes show as plain numbers.
            labels.add(String.valueOf(value));
        }
        valueSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
        valueSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A report of the entry already shown is ignored, which covers the spinner's first report
        // of 0; picking 2 then reports once and sets shownPosition to 2.
        if (position == shownPosition) {
            return;
        }
        shownPosition = position;
        // The boolean that onSelect returns is not used here.
        listener.onSelect(option, values.get(position), labels.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public interface FilterItemListener {
        boolean onSelect(CameraOption option, Object value, String name);
    }
}
