/*
 * Holds one saved credential: an integer id, a description, mail or phone text, a password, an
 * added date kept as a String and an integer colour code. The constructor sets every field, and
 * each getter and setter stores values as given with no null or range checks.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects;

public class ItemPassword {
    private int IdPassword ;
    private String  Description ;
    private String  MailPhone ;
    private String  Password ;
    private String  AddedDate ;
    private int ColorCode;

    /**
     * HistoricPassword overrides this getter and setter with its own field, so on those objects
     * the value here keeps whatever the constructor set.
     */
    public int getColorCode() {
        return ColorCode;
    }

    public void setColorCode(int colorCode) {
        ColorCode = colorCode;
    }

    public ItemPassword(int idPassword, String description, String mailPhone, String password, String addedDate, int Color) {
        IdPassword = idPassword;
        Description = description;
        MailPhone = mailPhone;
        Password = password;
        AddedDate = addedDate;
        this.ColorCode =Color ;
    }

    public int getIdPassword() {
        return IdPassword;
    }

    public void setIdPassword(int idPassword) {
        IdPassword = idPassword;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMailPhone() {
        return MailPhone;
    }

    public void setMailPhone(String mailPhone) {
        MailPhone = mailPhone;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getAddedDate() {
        return AddedDate;
    }

    public void setAddedDate(String addedDate) {
        AddedDate = addedDate;
    }



}
