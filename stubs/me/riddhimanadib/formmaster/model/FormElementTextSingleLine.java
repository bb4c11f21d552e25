// Stand-in for FormMaster: a plain text row showing its title and value.
package me.riddhimanadib.formmaster.model;

public class FormElementTextSingleLine extends BaseFormElement {
    private FormElementTextSingleLine() {
    }

    public static FormElementTextSingleLine createInstance() {
        return new FormElementTextSingleLine();
    }
}
