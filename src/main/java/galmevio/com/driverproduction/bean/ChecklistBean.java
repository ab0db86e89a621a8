package galmevio.com.driverproduction.bean;

/**
 * One checklist item; checked is "y" or "n" once the driver has answered.
 */
public class ChecklistBean {

    private String content;
    private String checked;

    public String getContent() {
        return content;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
