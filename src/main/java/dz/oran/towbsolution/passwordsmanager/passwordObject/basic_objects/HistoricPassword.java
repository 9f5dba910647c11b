/*
 * Extends the saved password record with an old password, a modification date kept as a String, an
 * external id and its own colour code, all stored as given.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects;

public class HistoricPassword extends ItemPassword {
    private String OldPassword ;
    private String ModificationDate ;
    private int ExternalId ;
    private int ColorCode ;

    public HistoricPassword(int idPassword, String description, String mailPhone, String password, String addedDate, String oldPassword,int oldColor, String modificationDate, int ExternalID,int Color) {
        // The oldColor argument fills the superclass colour field and Color fills this class's
        // field; because getColorCode and setColorCode are overridden, callers only see Color, so
        // oldColor 3 with Color 5 makes getColorCode return 5.
        super(idPassword, description, mailPhone, password, addedDate, oldColor);
        OldPassword = oldPassword;
        ModificationDate = modificationDate;
        this.ExternalId = ExternalID;
        this.ColorCode =Color ;
    }




    @Override
    public int getColorCode() {
        return ColorCode;
    }

    @Override
    public void setColorCode(int colorCode) {
        ColorCode = colorCode;
    }

    public int getExternalId() {
        return ExternalId;
    }

    public void setExternalId(int externalId) {
        ExternalId = externalId;
    }

    public String getModificationDate() {
        return ModificationDate;
    }

    public void setModificationDate(String modificationDate) {
        ModificationDate = modificationDate;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }
}
