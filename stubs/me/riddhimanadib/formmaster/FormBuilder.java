// Stand-in for FormMaster: shows form elements as rows (title + value, built in code) in a
// RecyclerView. Clicking a date row opens a DatePickerDialog at today; the chosen date becomes the
// element's value as "dd/MM/yy" and the listener's onValueChanged is called.
package me.riddhimanadib.formmaster;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;

public class FormBuilder {
    private static final int TEXT_COLOR = 0xFF212121;

    private final Context context;
    private final OnFormElementValueChangedListener listener;
    private final List<BaseFormElement> elements = new ArrayList<>();
    private final FormAdapter adapter = new FormAdapter();

    public FormBuilder(Context context, RecyclerView recyclerView,
            OnFormElementValueChangedListener listener) {
        this.context = context;
        this.listener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void addFormElements(List<BaseFormElement> formElements) {
        int start = elements.size();
        elements.addAll(formElements);
        adapter.notifyItemRangeInserted(start, formElements.size());
    }

    public BaseFormElement getFormElement(int tag) {
        for (BaseFormElement element : elements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    private void pickDate(BaseFormElement element) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, (picker, year, month, day) -> {
            element.setValue(String.format(Locale.US, "%02d/%02d/%02d", day, month + 1, year % 100));
            if (listener != null) {
                listener.onValueChanged(element);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private TextView newText(Context ctx) {
        TextView text = new TextView(ctx);
        text.setTextColor(TEXT_COLOR);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return text;
    }

    private final class FormAdapter extends RecyclerView.Adapter<Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout rowView = new LinearLayout(parent.getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setGravity(Gravity.CENTER_VERTICAL);
            rowView.setBackgroundColor(Color.WHITE);
            rowView.setMinimumHeight(dp(48));
            rowView.setPadding(dp(16), dp(12), dp(16), dp(12));
            rowView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = newText(parent.getContext());
            // The value is a plain TextView, so text rows cannot be typed into; in the library,
            // text elements are input fields whose edits reach the listener.
            TextView value = newText(parent.getContext());
            value.setGravity(Gravity.END);
            rowView.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowView.addView(value, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Row row = new Row(rowView, title, value);
            rowView.setOnClickListener(v -> {
                // Only date rows react to clicks here, whereas the library's other picker
                // elements, such as time pickers, open their own dialogs.
                if (row.element instanceof FormElementPickerDate) {
                    pickDate(row.element);
                }
            });
            return row;
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            row.bind(elements.get(position));
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }
    }

    private static final class Row extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView value;
        private BaseFormElement element;

        Row(LinearLayout view, TextView title, TextView value) {
            super(view);
            this.title = title;
            this.value = value;
        }

        void bind(BaseFormElement bound) {
            element = bound;
            // A recycled row ignores updates from the element it showed before.
            bound.setValueObserver(() -> {
                if (element == bound) {
                    show();
                }
            });
            show();
        }

        private void show() {
            title.setText(element.getTitle());
            value.setText(element.getValue());
        }
    }
}
