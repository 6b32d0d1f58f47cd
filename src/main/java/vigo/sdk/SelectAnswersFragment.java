/*
 * Shows a list of answer checkboxes built from the "items" argument and turns their checked states
 * into a SelectAnswersFeedbackResponse. newInstance packs the items and the single flag into the
 * arguments. onViewCreated builds one checkbox per item in reverse order. getResponse,
 * onSaveInstanceState and onViewStateRestored each map indices back, so states line up with the
 * caller's item order. A listener on each box keeps the choices consistent, and in single mode
 * only one box stays checked.
 */
package vigo.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vigo.sdk.configs.ServiceConfig;

public class SelectAnswersFragment extends FeedbackFragment {
    /**
     * Holds the boxes in reverse item order: for items [A, B, C] the list is [C, B, A], so index 0
     * is the box for the last item.
     */
    private final ArrayList<CheckBox> checkboxes = new ArrayList<>();
    /**
     * Read from the arguments in onViewCreated; when true, checking any box unchecks all the
     * others.
     */
    private boolean single;

    @Override
    @NonNull
    FeedbackResponse getResponse() {
        List<Boolean> checkboxStates = new ArrayList<>(checkboxes.size());
        for (CheckBox cb:
                checkboxes) {
            checkboxStates.add(cb.isChecked());
        }
        // Undoes the reversal from onViewCreated so state i belongs to items[i]; boxes [C, B, A]
        // checked as [true, false, false] give [false, false, true], meaning C is checked.
        Collections.reverse(checkboxStates);
        return new SelectAnswersFeedbackResponse(checkboxStates);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_answers, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean[] checked = new boolean[checkboxes.size()];
        for (int i = 0; i < checkboxes.size(); i++) {
            // Stores the states in item order: slot i reads box size-1-i, which mirrors how the
            // boxes were reversed.
            checked[i] = checkboxes.get(checkboxes.size() - i - 1).isChecked();
        }
        outState.putBooleanArray("checkedStates", checked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String[] itemStrings = args.getStringArray("items");
            if (itemStrings != null) {
                List<String> items = new ArrayList<>(Arrays.asList(itemStrings));
                // Reversing here makes checkboxes.get(0) the box for the last item, and the
                // listener treats that box as the exclusive answer.
                Collections.reverse(items);
                single = args.getBoolean("single", false);
                LinearLayout checkItems = view.findViewById(R.id.checkItems);
                // Cleared so that a recreated view does not keep boxes from an earlier view.
                checkboxes.clear();
                for (String text: items) {
                    CheckBox item = (CheckBox)getActivity().getLayoutInflater().inflate(R.layout.check_item, checkItems, false);
                    item.setText(text);
                    if (ServiceConfig.hasCustomFont()) {
                        item.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf"));
                    }
                    checkboxes.add(item);
                    checkItems.addView(item);
                    item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking the first answer, or any answer in single mode, unchecks all others;
                            // otherwise the first answer is unchecked
                            if (isChecked) {
                                CheckBox first = checkboxes.get(0);
                                if (first.equals(buttonView) || single) {
                                    for (int i = 0; i < checkboxes.size(); i++) {
                                        checkboxes.get(i).setChecked(false);
                                    }
                                    // Re-checks the clicked box after the loop cleared it, so it
                                    // ends up as the only checked one.
                                    buttonView.setChecked(true);
                                } else {
                                    first.setChecked(false);
                                }
                            }
                        }
                    });
                }
            } else {
                // Missing items or missing arguments raise an exception instead of showing an
                // empty list.
                throw new InvalidParameterException("No items to select provided to SelectAnswersFragment");
            }
        } else {
            throw new InvalidParameterException("No arguments provided to SelectAnswersFragment");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated in the fragment lifecycle, so the boxes already exist when
        // the saved states are applied.
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedStates")) {
            boolean[] checkedStates = savedInstanceState.getBooleanArray("checkedStates");
            // The saved array must match the current box count; for example, 3 saved states
            // against 4 boxes throw.
            if (checkedStates == null || checkedStates.length != checkboxes.size()) {
                throw new InvalidParameterException("Invalid saved state");
            }
            for (int i = 0; i < checkedStates.length; i++) {
                if (checkedStates[i]) {
                    // Only checked slots are applied, and each setChecked(true) fires the
                    // listener, so the single and first-answer rules also hold for restored state.
                    checkboxes.get(checkedStates.length - i - 1).setChecked(true);
                }
            }
        }
    }

    /**
     * Builds the fragment with the two arguments that onViewCreated reads back.
     */
    static SelectAnswersFragment newInstance(@NonNull String[] items, boolean single) {
        Bundle args = new Bundle();
        SelectAnswersFragment fragment = new SelectAnswersFragment();
        args.putStringArray("items", items);
        args.putBoolean("single", single);
        fragment.setArguments(args);
        return fragment;
    }
}
