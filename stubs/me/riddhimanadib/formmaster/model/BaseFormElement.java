// Stand-in for FormMaster: one form row's data (title, value and an int tag). Setting the title
// or value refreshes the row a FormBuilder shows for it; it never calls the value listener.
package me.riddhimanadib.formmaster.model;

public class BaseFormElement {
    private String title;
    private String value;
    private int tag = -1;
    private Runnable valueObserver;

    protected BaseFormElement() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyRow();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        notifyRow();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Wiring for FormBuilder: the row currently showing this element, run whenever the title or
     * value changes. Not meant for app code.
     */
    public void setValueObserver(Runnable valueObserver) {
        this.valueObserver = valueObserver;
    }

    private void notifyRow() {
        if (valueObserver != null) {
            valueObserver.run();
        }
    }
}
