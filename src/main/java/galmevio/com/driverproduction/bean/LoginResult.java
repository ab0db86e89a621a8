/*
 * Holds the outcome of a login: a result string, a URL and a flag for whether the checklist is
 * done, each with a plain getter and setter.
 */
package galmevio.com.driverproduction.bean;

public class LoginResult {

    private String Result;
    private String Url;
    private boolean checklistDone;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public boolean isChecklistDone() {
        return checklistDone;
    }

    public void setChecklistDone(boolean checklistDone) {
        this.checklistDone = checklistDone;
    }
}
