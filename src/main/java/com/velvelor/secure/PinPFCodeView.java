/*
 * Row of checkboxes that shows how many digits of a PIN have been typed, while code holds the
 * digits themselves. Checkbox i is checked exactly when i is less than code.length(). appendDigit,
 * deleteLastDigit and clearCode keep the boxes and the code in step and notify an optional
 * CodeListener.
 */
package com.velvelor.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvelor.R;

import java.util.ArrayList;
import java.util.List;

public class PinPFCodeView extends LinearLayout {

    public interface CodeListener {
        void onCodeFull(String code);
        void onCodeChanged(String code);
    }

    public List<CheckBox> checkBoxes = new ArrayList<>();
    public String code = "";
    public int codeLength = 4;
    public CodeListener listener;

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {

        inflate(getContext(), R.layout.view_code_pin_lockscreen, this);

        rebuildCheckBoxes();
    }

    /**
     * Toggles the box at the current length before appending, so its index is the new digit's
     * slot. For example, with "12" boxes 0 and 1 are checked, and appending "3" checks box 2. A
     * full code is returned unchanged, and onCodeFull fires only on the step that fills it.
     */
    public int appendDigit(String digit) {
        if (code.length() == codeLength) {
            return code.length();
        }
        checkBoxes.get(code.length()).toggle();
        code += digit;
        if (code.length() == codeLength && listener != null) {
            listener.onCodeFull(code);
        }
        return code.length();
    }

    /** Delete last entered digit
     * @return number of digits left
     * after removal of digit
     */
    public int deleteLastDigit() {
        if (code.length() == 0) {
            return code.length();
        }
        // Shortens the code first, so code.length() then indexes the box of the removed digit;
        // deleting from "123" unchecks box 2.
        code = code.substring(0, code.length() - 1);
        checkBoxes.get(code.length()).toggle();
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        return code.length();
    }

    public void clearCode() {
        code = "";
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Discards the current children and the entered code, then adds codeLength unchecked boxes
     * with the code_fp_margin on every side.
     */
    public final void rebuildCheckBoxes() {
        removeAllViews();
        checkBoxes.clear();
        code = "";
        for (int i = 0; i < codeLength; i++) {
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            CheckBox fancyCheckBox =  (CheckBox) inflater.inflate(R.layout.view_pin_code_checkbox, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            lp.setMargins(margin, margin, margin, margin);
            fancyCheckBox.setLayoutParams(lp);
            fancyCheckBox.setChecked(false);
            addView(fancyCheckBox);
            checkBoxes.add(fancyCheckBox);
        }
        if (listener != null) {
            listener.onCodeChanged("");
        }
    }


    public String getCode() {
        return code;
    }

    public int getInputCodeLength() {
        return code.length();
    }

    /**
     * Changing the length rebuilds the boxes and empties the code; for example, 6 gives six
     * unchecked boxes and code "".
     */
    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
        rebuildCheckBoxes();
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

}
