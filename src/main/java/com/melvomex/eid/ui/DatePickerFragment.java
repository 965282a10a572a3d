/*
 * Shows a dialog holding a Persian date picker and sends the picked date back to a target
 * fragment. onCreateDialog inflates the layout, wires the close icon and the select button, and
 * limits the selectable years. onClick then reads the year, month and day, plus the epoch millis
 * of that date, passes them to the target's onActivityResult and dismisses. A target fragment must
 * be set before the select button is pressed, because getTargetFragment() is used without a null
 * check.
 */
package com.melvomex.eid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvomex.eid.R;
import com.melvomex.eid.common.util.PersianCalendar;
import com.melvomex.eid.ui.view.PersianDatePickerWithDay;

public class DatePickerFragment extends DialogFragment implements View.OnClickListener {


    private PersianDatePickerWithDay datePicker;
    private Button selectButton;
    private View rootView;

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.date_picker_select_btn) {
            PersianCalendar calendar = datePicker.getDisplayPersianDate();
            // The extras are keyed "year", "month" and "day", holding the picker values, and
            // "long", holding the milliseconds of the same date.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("month", datePicker.getMonth())
                .putExtra("year", datePicker.getYear())
                .putExtra("day", datePicker.getDay())
                .putExtra("long", calendar.getTimeInMillis()));
            dismiss();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gss_eid_filter_date_picker, null);
        rootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        selectButton = rootView.findViewById(R.id.date_picker_select_btn);
        datePicker = rootView.findViewById(R.id.date_picker_from);
        selectButton.setOnClickListener(this);
        PersianCalendar pc_now = new PersianCalendar();
        pc_now.setTimeInMillis(System.currentTimeMillis());


        // The latest selectable year is 18 years before the current Persian year, so a current
        // year of 1403 gives 1385. The lower bound is fixed at 1290.
        datePicker.setMaxYear(pc_now.getPersianYear() - 18);
        datePicker.setMinYear(1290);


        Dialog dialog = new Dialog(getContext(), R.style.ThemeOverlay_AppCompat_Dialog);
        // A transparent window background means only the inflated layout draws the dialog's
        // visible area.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(rootView);

        return dialog;
    }
}
