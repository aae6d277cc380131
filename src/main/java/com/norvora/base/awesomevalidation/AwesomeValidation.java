package com.norvora.base.awesomevalidation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the text of EditTexts against regular expressions. A failing field shows its message as
 * the error of its TextInputLayout, or of the EditText itself; validate() returns false when any
 * field fails, and getErrors() lists their messages, one a line.
 * Written in Java so that Kotlin callers can read the errors both as getErrors() and as errors.
 */
public class AwesomeValidation {

    private static final Pattern POSIX_CLASS = Pattern.compile("\\[:(\\w+):]");

    private final List<FieldValidation> mValidations = new ArrayList<>();
    private final List<String> mErrors = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(toJavaRegex(regex)), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        EditText editText = activity.findViewById(viewId);
        mValidations.add(new FieldValidation(viewId, editText, pattern, activity.getString(errMsgId)));
    }

    public void removeValidation(int viewId, Activity activity) {
        Iterator<FieldValidation> iterator = mValidations.iterator();
        while (iterator.hasNext()) {
            FieldValidation validation = iterator.next();
            if (validation.viewId == viewId) {
                showError(validation.editText, null);
                iterator.remove();
            }
        }
    }

    /** Checks every field; the previous errors are replaced by this run's. */
    public boolean validate() {
        mErrors.clear();
        for (FieldValidation validation : mValidations) {
            if (validation.pattern.matcher(validation.editText.getText().toString()).matches()) {
                showError(validation.editText, null);
            } else {
                mErrors.add(validation.message);
                showError(validation.editText, validation.message);
            }
        }
        return mErrors.isEmpty();
    }

    public String getErrors() {
        return TextUtils.join("\n", mErrors);
    }

    /** Forgets the collected errors; a field's mark stays until it passes or its text changes. */
    public void clear() {
        mErrors.clear();
    }

    private static void showError(EditText editText, String message) {
        ViewParent parent = editText.getParent();
        for (int depth = 0; depth < 3 && parent instanceof View; depth++) {
            if (parent instanceof TextInputLayout) {
                ((TextInputLayout) parent).setError(message);
                return;
            }
            parent = parent.getParent();
        }
        editText.setError(message);
    }

    /** POSIX classes such as [:alnum:], which the screens' patterns use, become \p{Alnum}. */
    private static String toJavaRegex(String regex) {
        Matcher matcher = POSIX_CLASS.matcher(regex);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String javaClass = "\\p{" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "}";
            matcher.appendReplacement(result, Matcher.quoteReplacement(javaClass));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static final class FieldValidation {
        final int viewId;
        final EditText editText;
        final Pattern pattern;
        final String message;

        FieldValidation(int viewId, EditText editText, Pattern pattern, String message) {
            this.viewId = viewId;
            this.editText = editText;
            this.pattern = pattern;
            this.message = message;
        }
    }
}
