// Stand-in for FormMaster: the callback a FormBuilder calls after the user picks a new value for a
// form element.
package me.riddhimanadib.formmaster.listener;

import me.riddhimanadib.formmaster.model.BaseFormElement;

public interface OnFormElementValueChangedListener {
    void onValueChanged(BaseFormElement baseFormElement);
}
