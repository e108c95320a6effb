// Stand-in for the ID card reader SDK's card record.
package yishu.bluetooth.YSBluetoothCardReader;

public class IdentityCard {
    public String name;
    public String sex;
    public String ethnicity;
    public String birth;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
}
