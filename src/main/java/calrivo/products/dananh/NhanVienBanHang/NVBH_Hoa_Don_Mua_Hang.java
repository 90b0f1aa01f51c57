/*
 * Declares an empty public class with no fields or methods.
 */
package calrivo.products.dananh.NhanVienBanHang;

public class NVBH_Hoa_Don_Mua_Hang {
}
