/*
 * Tests ValidationHelper's fluent chain: field() selects the current ValidationObject, each
 * validate call adds its error message to that object, and validate() reports success or a
 * ValidationErrors carrying the faulty objects. The first two tests read the collected errors of a
 * single field. The last binds fields to real TextInputLayout and EditText views under
 * Robolectric, then checks that showErrors sets or clears each layout's error and tints only
 * faulty inputs red.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.lorritor.geosearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {

    /**
     * The application context resolves the string and colour resources named in the expected
     * errors.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Rule: each check fails only on its own fault; all but the not-empty check let an empty field through. */
    @Test
    public void eachRulePassesAndFails() {
        // validateNotNull is the only rule that fails both null and an empty string.
        assertEquals(List.of("e"), errors(null, v -> v.validateNotNull("e")));
        assertEquals(List.of("e"), errors("", v -> v.validateNotNull("e")));
        assertEquals(List.of("e"), errors("12a", v -> v.validateNumbers("e")));
        // validateLength wants exactly ten characters, so three and eleven both fail.
        assertEquals(List.of("e"), errors("123", v -> v.validateLength(10, "e")));
        assertEquals(List.of("e"), errors("12345678901", v -> v.validateLength(10, "e")));
        // 31 characters exceed a maximum of 30; the 30-character string below passes.
        assertEquals(List.of("e"), errors("a".repeat(31), v -> v.validateMax(30, "e")));
        assertEquals(List.of("e"), errors("9001234567", v -> v.validateNotEquals("9001234567", "e")));
        assertEquals(List.of("e"), errors("Иван!", v -> v.validateFormat("[a-zA-Zа-яА-Я\\s]+", "e")));
        // A null value to compare against counts as different, so validateNotEquals(null) passes.
        assertEquals(List.of(), errors("1234567890", v -> v.validateNotNull("e").validateNumbers("e").validateLength(10, "e")
                .validateNotEquals("9001234567", "e").validateNotEquals(null, "e")));
        assertEquals(List.of(), errors("a".repeat(30), v -> v.validateMax(30, "e").validateFormat("[a-zA-Zа-яА-Я\\s]+", "e")));
        // An empty value passes every rule except not-empty, even a maximum of 0 and a format that
        // would never match.
        assertEquals(List.of(), errors("", v -> v.validateNumbers("e").validateLength(10, "e").validateMax(0, "e").validateFormat("x", "e")));
    }

    /** Rule: the phone chain gives an empty field only the no-phone error, and collects every other fault in order. */
    @Test
    public void phoneChainCollectsItsErrors() {
        String length = context.getString(R.string.phone_length_error);
        String format = context.getString(R.string.phone_format_error);
        // An empty phone gets only the no-phone error, not the length and format errors as well.
        assertEquals(List.of(context.getString(R.string.no_phone_error)), errors("", v -> v.validatePhone(context)));
        assertEquals(List.of(length), errors("12345", v -> v.validatePhone(context)));
        assertEquals(List.of(format), errors("12345abcde", v -> v.validatePhone(context)));
        // "12ab" is both four characters long and non-numeric, so both errors appear, length
        // first.
        assertEquals(List.of(length, format), errors("12ab", v -> v.validatePhone(context)));
        assertEquals(List.of(), errors("9001234567", v -> v.validatePhone(context)));
    }

    /** Rule: a chain of fields succeeds only when all pass; otherwise the error side gets the faulty fields and every field's error is redrawn. */
    @Test
    public void chainReportsFaultyFieldsAndRedrawsAll() {
        // The design-library layouts are built on a context themed with the app style rather than
        // the bare application context.
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        TextInputLayout phoneLayout = new TextInputLayout(themed);
        TextInputLayout nameLayout = new TextInputLayout(themed);
        EditText phone = new EditText(themed);
        EditText name = new EditText(themed);
        // Plain colour backgrounds let the test read back the filter showErrors applies.
        phone.setBackground(new ColorDrawable(Color.WHITE));
        name.setBackground(new ColorDrawable(Color.WHITE));
        // A stale error on the valid phone field shows that showErrors clears it, not just leaves
        // it.
        phoneLayout.setError("old");
        ValidationHelper.ValidationObject phoneField = new ValidationHelper.ValidationObject("9001234567", "phone", phoneLayout, phone);
        ValidationHelper.ValidationObject nameField = new ValidationHelper.ValidationObject("", "name", nameLayout, name);
        // Single-element arrays let the callbacks below record their outcome from inside lambdas.
        ValidationHelper.ValidationErrors[] reported = new ValidationHelper.ValidationErrors[1];
        boolean[] succeeded = new boolean[1];
        // Each field() call redirects the following rules to that field, so the phone and name
        // rules apply to separate objects.
        ValidationHelper.init().field(phoneField).validatePhone(context)
                .field(nameField).validateNotNull("no name").validateMax(30, "long")
                .validate(() -> succeeded[0] = true, errors -> reported[0] = errors);
        assertFalse(succeeded[0]);
        assertEquals(Collections.singletonList(nameField), reported[0].getInvalidObjects());
        // The empty name fails only not-empty; validateMax lets an empty value through, so just
        // one message is collected.
        assertEquals("no name", reported[0].getFullError());
        reported[0].showErrors();
        assertTrue(nameLayout.isErrorEnabled());
        assertEquals("no name", nameLayout.getError().toString());
        assertFalse(phoneLayout.isErrorEnabled());
        assertNull(phoneLayout.getError());
        // Only the faulty field turns red.
        assertEquals(new PorterDuffColorFilter(context.getColor(R.color.red), PorterDuff.Mode.SRC_ATOP), name.getBackground().getColorFilter());
        assertNull(phone.getBackground().getColorFilter());

        // The two-argument object has no views attached, and a passing chain calls only the
        // success callback.
        ValidationHelper.init().field(new ValidationHelper.ValidationObject("Иван", "name"))
                .validateNotNull("no name").validate(() -> succeeded[0] = true, errors -> { });
        assertTrue(succeeded[0]);
    }

    /**
     * Applies the rules to a single fresh field and returns the errors it collected, in the order
     * the rules added them.
     */
    private static List<String> errors(Object value, UnaryOperator<ValidationHelper> rules) {
        ValidationHelper.ValidationObject field = new ValidationHelper.ValidationObject(value, "field");
        rules.apply(ValidationHelper.init().field(field));
        return field.getErrors();
    }
}
