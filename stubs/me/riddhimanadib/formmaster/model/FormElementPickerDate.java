// Stand-in for FormMaster: a date row. FormBuilder opens a DatePickerDialog at today when it is
// clicked and stores the chosen date as "dd/MM/yy".
package me.riddhimanadib.formmaster.model;

public class FormElementPickerDate extends BaseFormElement {
    private FormElementPickerDate() {
    }

    public static FormElementPickerDate createInstance() {
        return new FormElementPickerDate();
    }
}
