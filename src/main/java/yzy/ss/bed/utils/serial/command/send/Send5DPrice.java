/*
 * Outgoing command 0x5D that carries a list of prices as one count byte followed by two bytes per
 * price.
 */
package yzy.ss.bed.utils.serial.command.send;

import java.util.List;

import com.licheedev.hwutils.ByteUtil;

public class Send5DPrice extends SendBase {

    private final byte[] mData;

    /**
     * @param price 价格
     */
    public Send5DPrice(List<Integer> price) {
        super(0x5D);

        // 字节数 = 模式数量 * 2 + 1

        mData = new byte[price.size() * 2 + 1];
        // 价格模式数量
        mData[0] = (byte) price.size();
        for (int i = 0; i < price.size(); i++) {
            ByteUtil.long2bytes(price.get(i), mData, i * 2 + 1, 2);
        }

    }

    @Override
    protected byte[] getDataN() {
        return mData;
    }
}
