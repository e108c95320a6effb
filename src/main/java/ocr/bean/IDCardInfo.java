/*
 * Carries one ID card's fields between screens as a Parcelable, with sex as an int and the photo
 * as Base64 text. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, because Parcel data is read back by position.
 */
package ocr.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证信息
 */
public class IDCardInfo implements Parcelable {
    private String name;
    /**
     * Parcelled with the other fields but not displayed by IDCardActivity.
     */
    private int sex;
    private String birthDate;
    private String nation;
    private String addr;
    private String idNum;
    private String issueOffice;
    private String validDate;
    /**
     * 证件照片的Base64
     */
    private String photo;

    public IDCardInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side alone shifts every later value.
     */
    protected IDCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readInt();
        birthDate = in.readString();
        nation = in.readString();
        addr = in.readString();
        idNum = in.readString();
        issueOffice = in.readString();
        validDate = in.readString();
        photo = in.readString();
    }

    /**
     * Android builds instances from a Parcel through this static CREATOR, which getParcelableExtra
     * relies on.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel in) {
            return new IDCardInfo(in);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };

    /**
     * Strings may be null; writeString and readString carry null through, so unset fields stay
     * null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(birthDate);
        dest.writeString(nation);
        dest.writeString(addr);
        dest.writeString(idNum);
        dest.writeString(issueOffice);
        dest.writeString(validDate);
        dest.writeString(photo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIssueOffice() {
        return issueOffice;
    }

    public void setIssueOffice(String issueOffice) {
        this.issueOffice = issueOffice;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
