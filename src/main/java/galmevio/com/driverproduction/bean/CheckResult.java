/*
 * Holds a single list of checklist items, exposed only through a getter.
 */
package galmevio.com.driverproduction.bean;

import java.util.List;

public class CheckResult {

    private List<ChecklistBean> checklist;

    public List<ChecklistBean> getChecklist() {
        return checklist;
    }
}
