// Stand-in for the security chip SDK's file attribute structure.
package com.ralvalor.SafeKey;

public class XDJA_FILE {
    public byte[] id;
    public int type;
    public int room;
    public int read_Acl;
    public int write_Acl;
}
