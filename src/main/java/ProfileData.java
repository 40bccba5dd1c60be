/**
 * Profile details of a list entry; code is its label code, -1 for none.
 */
public final class ProfileData
{
    public byte code;
}
