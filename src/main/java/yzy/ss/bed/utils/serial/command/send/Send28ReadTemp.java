/*
 * Outgoing command 0x28 whose data section is always empty, reused on every getDataN call.
 */
package yzy.ss.bed.utils.serial.command.send;

public class Send28ReadTemp extends SendBase {

    private final byte[] mData = new byte[0];

    public Send28ReadTemp() {
        super(0x28);
    }

    @Override
    protected byte[] getDataN() {
        return mData;
    }
}
