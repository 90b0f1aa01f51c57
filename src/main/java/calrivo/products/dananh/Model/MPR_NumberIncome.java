/*
 * Lets ksoap2 send and fill this object as SOAP properties by index. Index 0 maps to s_NumberID
 * and index 1 to m_Total in getProperty, getPropertyInfo and setProperty alike, so those three
 * switches must stay in step.
 */
package calrivo.products.dananh.Model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MPR_NumberIncome implements KvmSerializable {

	private String s_NumberID;
	private String m_Total;
	private String idItemArr;

	public String getS_NumberID() {
		return s_NumberID;
	}

	public void setS_NumberID(String s_NumberID) {
		this.s_NumberID = s_NumberID;
	}

	public String getM_Total() {
		return m_Total;
	}

	public void setM_Total(String m_Total) {
		this.m_Total = m_Total;
	}

	public String getIdItemArr() {
		return idItemArr;
	}

	public void setIdItemArr(String idItemArr) {
		this.idItemArr = idItemArr;
	}
	
	@Override
	public Object getProperty(int pid) {
		// Any index other than 0 or 1 yields null.
		switch (pid) {
		case 0:
			return s_NumberID;
		case 1:
			return m_Total;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable htable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "s_NumberID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "m_Total";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// value.toString() throws NullPointerException if ksoap2 passes a null value.
			this.s_NumberID = value.toString();
			break;
		case 1:
			this.m_Total = value.toString();
			break;
		}

	}

}
