package calrivo.products.dananh.Public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.RadioButton;


import org.junit.Test;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.NhanVienGiaoHang.NVGH_Rot_Toa;
import calrivo.products.dananh.R;

public class DeliveryTest extends AppTestBase {

    private NVGH_Rot_Toa failedDelivery() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVGH");
        row(activity.mRecyclerView, 0).performClick();
        ((RadioButton) latestDialog().findViewById(R.id.radioRotToa)).performClick();
        NVGH_Rot_Toa rotToa = (NVGH_Rot_Toa) next(activity);
        assertEquals("1", rotToa.getIntent().getStringExtra("orderID"));
        return rotToa;
    }

    @Test
    public void deliveringAnOrderWholeTakesItOffTheList() throws Exception {
        final DS_Don_Hang_Khach activity = clientOrders("NVGH");
        assertEquals("DH00001", activity.arrListOrder.get(0).getCode());
        row(activity.mRecyclerView, 0).performClick();
        ((RadioButton) latestDialog().findViewById(R.id.radioTronVen)).performClick();
        waitUntil(() -> count(activity.mRecyclerView) == 1);
        assertEquals("DH00002", activity.arrListOrder.get(0).getCode());
        assertEquals(1, order(1).get("State").getAsInt());
        assertEquals(150000, order(1).get("Owed").getAsLong());
    }

    @Test
    public void failedDeliverySendsReasonAndPhoto() throws Exception {
        final NVGH_Rot_Toa rotToa = failedDelivery();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("Khách đóng cửa");
        takePhoto(rotToa, rotToa.findViewById(R.id.btnChupHinh));
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        waitUntil(() -> rotToa.isFinishing());
        assertEquals(3, order(1).get("State").getAsInt());
        assertEquals("Khách đóng cửa", order(1).get("Reason").getAsString());
        assertFalse(order(1).get("Img").getAsString().isEmpty());
    }

    @Test
    public void failedDeliveryWithoutReasonOrPhotoSendsNothing() throws Exception {
        NVGH_Rot_Toa rotToa = failedDelivery();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("Khách đóng cửa");
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("");
        takePhoto(rotToa, rotToa.findViewById(R.id.btnChupHinh));
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        settle();
        assertFalse(rotToa.isFinishing());
        assertEquals(0, order(1).get("State").getAsInt());
    }
}
