package protocol;

import message.EventRecord;
import message.TransferBatchRequest;
import message.TransferRecord;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 业务数据上传请求
 */
public final class BusiDataRequest extends Request {

    private EventRecord eventRecord;
    private List<TransferRecord> records;

    public BusiDataRequest(int id, EventRecord eventRecord, List<TransferRecord> records, com.bmob.a.a.c_2 callback) {
        super(id, PacketType.GetBusiData, callback);

        this.eventRecord = eventRecord;
        this.records = records;
    }

    @Override
    public final ByteBuffer encode() {
        TransferBatchRequest body = new TransferBatchRequest(this.eventRecord.getEventId(), this.eventRecord.getEventType(), this.eventRecord.getEventFlags(), this.eventRecord.getFileType(), records.size(), records);
        return this.encodeData(this.getId(), 2, body);
    }
}
