/*
 * Calls a set of remote SOAP operations, one blocking public method per operation, and turns each
 * reply into model objects, a result string or an InfoUser. Each method builds a request element
 * from its arguments, wraps it in a SOAP 1.1 envelope in .NET style, and posts it to the endpoint
 * in Cache.URL through a new HttpTransportSE. Every public method splits the work into two try
 * blocks: the network call, whose exceptions are only printed, then the reading of the reply. A
 * failed call therefore falls through to reading an empty envelope, and the method returns its
 * default (null, an empty list or an empty string) instead of throwing. Each call creates its own
 * request, envelope and transport, so calls do not depend on one another or on their order. The
 * two private helpers at the end unwrap and parse a JSON payload with ErrorCode, ErrorMessage and
 * Data keys into a ReturnResult, using the collectionType field to decide whether Data is
 * deserialized.
 */
package calrivo.products.dananh.websevice;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import calrivo.products.dananh.Model.Client;
import calrivo.products.dananh.Model.InDebt;
import calrivo.products.dananh.Model.InfoUser;
import calrivo.products.dananh.Model.Item;
import calrivo.products.dananh.Model.ListRouter;
import calrivo.products.dananh.Model.MLS_ProductGroups;
import calrivo.products.dananh.Model.MPR_NumberIncome;
import calrivo.products.dananh.Model.Order;
import calrivo.products.dananh.Model.PODetailModel;
import calrivo.products.dananh.Model.Revenue;
import calrivo.products.dananh.Uti.Cache;

/**
 * Instances keep the Context given to the constructor. The public methods share no per-call state,
 * so one instance can serve any sequence of calls, each of which blocks the calling thread until
 * the transport returns or fails.
 */
public class WebServices {

    /**
     * Passed to every HttpTransportSE as its timeout, which ksoap2 takes in milliseconds, so each
     * call waits at most 50 seconds.
     */
    public static final int TIMEOUT = 50000;
    public static final int PORT = 444;
    // Create Method
    private static final String METHOD_NAME_LOGIN = "LogIn";
    /**
     * Each METHOD_NAME value is the exact operation name on the server. It is the request element
     * name, and with NAMESPACE prepended it becomes the SOAPAction below, so renaming an operation
     * only means changing its string here.
     */
    private static final String METHOD_NAME_LIST_ROUTER = "getListRouter";
    private static final String METHOD_NAME_LIST_CLIENT = "getListClientByRouterId_EmpId";
    private static final String METHOD_NAME_FIND_CLIENT = "findClient";
    private static final String METHOD_NAME_FIND_ITEM = "findItemByUserId_GroupId";
    private static final String METHOD_NAME_LIST_ORDER_NOT_DELIVERY = "getListOrderNotDelivery";
    private static final String METHOD_NAME_LIST_ORDER_NOT_PAY = "getListOrderNotPay";
    private static final String METHOD_NAME_STATE_ORDER = "setStateOfOrder";
    private static final String METHOD_NAME_PAYDEBT = "payDebt";
    private static final String METHOD_NAME_LIST_ITEM_GROUP_USER = "getListItemGroupByUserId";
    private static final String METHOD_NAME_LIST_ITEM_GROUP = "getListItemByGroupId";
    private static final String METHOD_NAME_SAVE_PURCHASE_ORDER = "savePurchaseOrder";
    /**
     * Match server operations by these string values, not by the constant names: DS_PHIEU_THU_NGAY
     * sends getListInDebt, THONG_KE sends getReportSalesReal and THONG_KE_DON_HANG sends
     * getPurchaseOrderByUserId.
     */
    private static final String METHOD_NAME_DS_PHIEU_THU_NGAY = "getListInDebt";
    private static final String METHOD_NAME_THONG_KE = "getReportSalesReal";
    private static final String METHOD_NAME_THONG_KE_DON_HANG = "getPurchaseOrderByUserId";
    // Namespace
    private static final String NAMESPACE = "http://tempuri.org/";
    // SOAP Action
    private static final String SOAP_ACTION_LOGIN = NAMESPACE + METHOD_NAME_LOGIN;
    private static final String SOAP_ACTION_LIST_ROUTER = NAMESPACE + METHOD_NAME_LIST_ROUTER;
    private static final String SOAP_ACTION_LIST_CLIENT = NAMESPACE + METHOD_NAME_LIST_CLIENT;
    private static final String SOAP_ACTION_FIND_CLIENT = NAMESPACE + METHOD_NAME_FIND_CLIENT;
    private static final String SOAP_ACTION_FIND_ITEM = NAMESPACE + METHOD_NAME_FIND_ITEM;
    private static final String SOAP_ACTION_LIST_ORDER_NOT_DELIVERY = NAMESPACE + METHOD_NAME_LIST_ORDER_NOT_DELIVERY;
    private static final String SOAP_ACTION_LIST_ORDER_NOT_PAY = NAMESPACE + METHOD_NAME_LIST_ORDER_NOT_PAY;
    private static final String SOAP_ACTION_STATE_ORDER = NAMESPACE + METHOD_NAME_STATE_ORDER;
    private static final String SOAP_ACTION_PAYDEBT = NAMESPACE + METHOD_NAME_PAYDEBT;
    private static final String SOAP_ACTION_LIST_ITEM_GROUP_USER = NAMESPACE + METHOD_NAME_LIST_ITEM_GROUP_USER;
    private static final String SOAP_ACTION_LIST_ITEM_GROUP = NAMESPACE + METHOD_NAME_LIST_ITEM_GROUP;
    private static final String SOAP_ACTION_SAVE_PURCHASE_ORDER = NAMESPACE + METHOD_NAME_SAVE_PURCHASE_ORDER;
    private static final String SOAP_ACTION_DS_PHIEU_THU_NGAY = NAMESPACE + METHOD_NAME_DS_PHIEU_THU_NGAY;
    private static final String SOAP_ACTION_THONG_KE = NAMESPACE + METHOD_NAME_THONG_KE;
    private static final String SOAP_ACTION_THONG_KE_DON_HANG = NAMESPACE + METHOD_NAME_THONG_KE_DON_HANG;
    private PropertyInfo para;
    /**
     * Target type for parse. Data is deserialized only when the caller passes this very Type
     * object, since the check compares references, so it has to be assigned before parse is relied
     * on.
     */
    Type collectionType;
    private Context context;

    public WebServices(Context ctx) {
        this.context = ctx;
    }


    // Login
    public InfoUser Login(String UserID, String Pass) {
        // Stays null unless a reply arrives whose first child has a non-empty EmpName. A null
        // return therefore covers a failed call, an unreadable reply and a rejected login alike.
        InfoUser infoUser = null;
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);

        // Property which holds input parameters
        request.addProperty("userId", UserID);
        // Property names must match the server's parameter names exactly. Both values are sent as
        // string elements.
        request.addProperty("pwd", Pass);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true switches ksoap2 to the .NET style of writing the parameters. Every method
        // here sets it the same way.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        // With debug on, the transport keeps the raw request and response XML in requestDump and
        // responseDump, which is where to look when a field fails to map.
        androidHttpTransport.debug = true;

        try {
            // Any exception from the call is printed and then ignored. Execution still goes on to
            // read the envelope, which yields no usable body after a failure, so the result stays
            // null.
            androidHttpTransport.call(SOAP_ACTION_LOGIN, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Login reads bodyIn, the response wrapper, so getProperty(0) takes its first child,
            // the result object. The list methods use getResponse instead, which already returns
            // that first child.
            SoapObject respone = (SoapObject) envelope.bodyIn;
            if (respone != null) {
                SoapObject user = null;
                user = (SoapObject) respone.getProperty(0);
                // ksoap2 prints an empty element as anyType{}, so an empty EmpName is treated as
                // no user and infoUser stays null. If the result child is missing or is not a
                // SoapObject, the cast or lookup throws and the catch below also leaves null.
                if (!user.getProperty("EmpName").toString().equals("anyType{}")) {
                    infoUser = new InfoUser();
                    infoUser.setEmpName(user.getProperty("EmpName").toString());
                    // Only EmpName is checked for emptiness, so any other empty field is stored as
                    // the literal text anyType{}. A missing field makes getProperty throw, and the
                    // InfoUser built so far is dropped because infoUser is only returned through
                    // the same variable.
                    infoUser.setIsSale(user.getProperty("IsSale").toString());
                    infoUser.setIsDelivery(user.getProperty("IsDelivery").toString());
                    infoUser.setOldID(user.getProperty("OldID").toString());
                    infoUser.setGroupUser(user.getProperty("GroupUser").toString());
                    infoUser.setEmployees(user.getProperty("Employees").toString());
                    infoUser.setUID(user.getProperty("UID").toString());
                    infoUser.setCreateDate(user.getProperty("CreateDate").toString());
                    infoUser.setPWD(user.getProperty("PWD").toString());
                    infoUser.setNote(user.getProperty("Note").toString());
                    infoUser.setIDSort(user.getProperty("IDSort").toString());
                    // The server key is isAdmin with a lower-case i, unlike the other keys read
                    // here.
                    infoUser.setIsAdmin(user.getProperty("isAdmin").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoUser;
    }

    //List Router
    public ArrayList<ListRouter> getListRouter() {

        // Created before the call so that a failure still returns an empty list, never null;
        // callers can iterate the result directly.
        ArrayList<ListRouter> arrListRouter = new ArrayList<ListRouter>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_ROUTER);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_LIST_ROUTER, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getResponse yields the result element, whose children are one router record each.
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                SoapObject routerObj = null;
                int soluong = respone.getPropertyCount();
                for (int i = 0; i < soluong; i++) {
                    // Each child is cast to SoapObject. If a child is not one, or lacks RouterId
                    // or RouterName, the exception ends the loop and the routers added before it
                    // are still returned.
                    routerObj = (SoapObject) respone.getProperty(i);
                    ListRouter listRouter = new ListRouter();
                    // RouterId and RouterName are copied as text without the anyType{} check, so
                    // an empty value arrives as that literal.
                    listRouter.setRouterId(routerObj.getProperty("RouterId").toString());
                    listRouter.setRouterName(routerObj.getProperty("RouterName").toString());
                    arrListRouter.add(listRouter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrListRouter;
    }

    //List Client
    public ArrayList<Client> getListClientByRouterId_EmpId(String RouterId, String EmpId, int indexCurrent, int iTypeClient) {
        // Same fallback as the router list: any failure yields an empty list, and a failure
        // partway through keeps the clients already added.
        ArrayList<Client> arrClient = new ArrayList<Client>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_CLIENT);

        request.addProperty("routerId", RouterId);
        request.addProperty("empId", EmpId);
        // indexCurrent and iTypeClient are sent as int elements, while the two ids are sent as
        // strings; all four are passed through unchanged.
        request.addProperty("indexCurrent", indexCurrent);
        request.addProperty("iTypeClient", iTypeClient);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {

            androidHttpTransport.call(SOAP_ACTION_LIST_CLIENT, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject clientObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        // A child that is not a SoapObject, or one without an ID element, throws
                        // here and stops the loop with the list built so far.
                        clientObj = (SoapObject) respone.getProperty(i);
                        Client client = new Client();
                        // ID is copied without the anyType{} check, so it can come through as that
                        // literal text. FullName, Phone, Address and ClientCode below are each set
                        // to an empty string when their element is empty.
                        client.setID(clientObj.getProperty("ID").toString());
                        if (!clientObj.getProperty("FullName").toString().equals("anyType{}")) {
                            client.setFullName(clientObj.getProperty("FullName").toString());
                        } else {
                            client.setFullName("");
                        }
                        if (!clientObj.getProperty("Phone").toString().equals("anyType{}")) {
                            client.setPhone(clientObj.getProperty("Phone").toString());
                        } else {
                            client.setPhone("");
                        }
                        if (!clientObj.getProperty("Address").toString().equals("anyType{}")) {
                            client.setAddress(clientObj.getProperty("Address").toString());
                        } else {
                            client.setAddress("");
                        }
                        if (!clientObj.getProperty("ClientCode").toString().equals("anyType{}")) {
                            client.setClientCode(clientObj.getProperty("ClientCode").toString());
                        } else {
                            client.setClientCode("");
                        }
                        arrClient.add(client);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrClient;
    }

    //Find Client
    public ArrayList<Client> findClient(String KeyWord, String RouterId, String empId, int iTypeClient) {
        // Reads the reply the same way as getListClientByRouterId_EmpId, but the request adds a
        // keyword and spells its router parameter RouterId with a capital R.
        ArrayList<Client> arrClient = new ArrayList<Client>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_FIND_CLIENT);

        // These names differ from the list call (keyword, RouterId, empId); the server matches
        // them exactly, so keep the casing when editing.
        request.addProperty("keyword", KeyWord);
        request.addProperty("RouterId", RouterId);
        request.addProperty("empId", empId);
        request.addProperty("iTypeClient", iTypeClient);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_FIND_CLIENT, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject clientObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        clientObj = (SoapObject) respone.getProperty(i);
                        Client client = new Client();
                        client.setID(clientObj.getProperty("ID").toString());
                        if (!clientObj.getProperty("FullName").toString().equals("anyType{}")) {
                            client.setFullName(clientObj.getProperty("FullName").toString());
                        } else {
                            client.setFullName("");
                        }
                        if (!clientObj.getProperty("Phone").toString().equals("anyType{}")) {
                            client.setPhone(clientObj.getProperty("Phone").toString());
                        } else {
                            client.setPhone("");
                        }
                        if (!clientObj.getProperty("Address").toString().equals("anyType{}")) {
                            client.setAddress(clientObj.getProperty("Address").toString());
                        } else {
                            client.setAddress("");
                        }
                        if (!clientObj.getProperty("Address").toString().equals("anyType{}")) {
                            client.setAddress(clientObj.getProperty("Address").toString());
                        } else {
                            client.setAddress("");
                        }
                        if (!clientObj.getProperty("ClientCode").toString().equals("anyType{}")) {
                            client.setClientCode(clientObj.getProperty("ClientCode").toString());
                        } else {
                            client.setClientCode("");
                        }
                        arrClient.add(client);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrClient;
    }

    //Find Item
    public ArrayList<Item> findItemByUserId_GroupId(String KeyWord, String UserId, String GroupId) {

        // Holds Item objects despite its name; it is returned empty on any failure and partial if
        // a record fails midway.
        ArrayList<Item> arrClient = new ArrayList<Item>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_FIND_ITEM);

        // keyword, userId and groupId are all sent as strings.
        request.addProperty("keyword", KeyWord);
        request.addProperty("userId", UserId);
        request.addProperty("groupId", GroupId);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_FIND_ITEM, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.getName().equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        Item item = new Item();
                        // ItemId is copied as is. ItemCode, ItemName, ItemSale and ItemUnit fall
                        // back to an empty string when empty. ItemBuy is never read in this
                        // method, unlike getListItemByGroupId, so items from a search carry no buy
                        // price from the reply.
                        item.setItemId(itemObj.getProperty("ItemId").toString());
                        if (!itemObj.getProperty("ItemCode").toString().equals("anyType{}")) {
                            item.setItemCode(itemObj.getProperty("ItemCode").toString());
                        } else {
                            item.setItemCode("");
                        }
                        if (!itemObj.getProperty("ItemName").toString().equals("anyType{}")) {
                            item.setItemName(itemObj.getProperty("ItemName").toString());
                        } else {
                            item.setItemName("");
                        }
                        // An empty sale price becomes "" here rather than a number, so code that
                        // parses ItemSale has to handle the empty string.
                        if (!itemObj.getProperty("ItemSale").toString().equals("anyType{}")) {
                            item.setItemSale(itemObj.getProperty("ItemSale").toString());
                        } else {
                            item.setItemSale("");
                        }
                        if (!itemObj.getProperty("ItemUnit").toString().equals("anyType{}")) {
                            item.setItemUnit(itemObj.getProperty("ItemUnit").toString());
                        } else {
                            item.setItemUnit("");
                        }

                        arrClient.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrClient;
    }

    //get List Order Not Delivery
    public ArrayList<Order> getListOrderNotDelivery(String ClientId, String dtDate, int indexCurrent) {

        // Returned empty on any failure; the request also carries a date string and an int index.
        ArrayList<Order> arrOrder = new ArrayList<Order>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_ORDER_NOT_DELIVERY);

        request.addProperty("clientId", ClientId);
        // dtDate is sent exactly as the caller formats it; nothing here checks or converts it, so
        // its format has to suit the server.
        request.addProperty("dtDate", dtDate);
        request.addProperty("indexCurrent", indexCurrent);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(SOAP_ACTION_LIST_ORDER_NOT_DELIVERY, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject orderObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        orderObj = (SoapObject) respone.getProperty(i);
                        Order order = new Order();
                        // All four order fields are copied without the anyType{} check, so an
                        // empty Code, CreateDate or Total arrives as that literal text. A missing
                        // one throws and ends the loop.
                        order.setID(orderObj.getProperty("ID").toString());
                        order.setCode(orderObj.getProperty("Code").toString());
                        order.setCreateDate(orderObj.getProperty("CreateDate").toString());
                        order.setTotal(orderObj.getProperty("Total").toString());
                        arrOrder.add(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrOrder;
    }

    //Get List Order Not Pay
    public ArrayList<Order> getListOrderNotPay(String ClientId, int indexCurrent) {
        // Maps the reply the same way as getListOrderNotDelivery; the request carries only
        // clientId and indexCurrent.
        ArrayList<Order> arrOrder = new ArrayList<Order>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_ORDER_NOT_PAY);

        request.addProperty("clientId", ClientId);
        request.addProperty("indexCurrent", indexCurrent);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(SOAP_ACTION_LIST_ORDER_NOT_PAY, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject orderObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        orderObj = (SoapObject) respone.getProperty(i);
                        Order order = new Order();
                        order.setID(orderObj.getProperty("ID").toString());
                        order.setCode(orderObj.getProperty("Code").toString());
                        order.setCreateDate(orderObj.getProperty("CreateDate").toString());
                        order.setTotal(orderObj.getProperty("Total").toString());
                        arrOrder.add(order);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrOrder;
    }

    //set State Order
    public String getStateOfOrder(String empId, String orderId, String dtDate, int iState, String reason, byte[] img) {
        // The reply text from the server, or an empty string when the call or the reading fails.
        // An empty result therefore also signals failure. The operation sent is setStateOfOrder,
        // despite this Java method's get prefix.
        String result = "";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_STATE_ORDER);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Registers the Base64 marshaller on this envelope so the byte[] img property is written
        // as base64Binary; without it ksoap2 cannot serialize the byte array.
        new MarshalBase64().register(envelope);
        request.addProperty("empId", empId);
        request.addProperty("orderId", orderId);
        request.addProperty("dtDate", dtDate);
        // iState is sent as an int; the other values, apart from img, go as strings.
        request.addProperty("iState", iState);
        request.addProperty("reason", reason);
        request.addProperty("img", img);
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_STATE_ORDER, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reads bodyIn and takes the text of its first child as the result, so a reply whose
            // first child is empty or of another shape gives whatever getPropertyAsString returns
            // for it.
            SoapObject respone = (SoapObject) envelope.bodyIn;
            if (respone != null) {
                result = respone.getPropertyAsString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //pay debt
    public String payDebt(String ClientId, String userId, String empId, ArrayList<MPR_NumberIncome> lstOrder) {

        // Empty unless the server's reply is read; the caller gets "" both for a failed call and
        // for an unreadable reply.
        String result = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PAYDEBT);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        request.addProperty("clientId", ClientId);
        request.addProperty("userId", userId);
        request.addProperty("empId", empId);

        // Builds a nested lstOrder element with one MPR_NumberIncome child per entry. For example,
        // two entries give lstOrder holding two MPR_NumberIncome elements, each with s_NumberID
        // and m_Total. This runs before any try block, so a null list or a null entry throws
        // NullPointerException to the caller, while an empty list still sends an empty lstOrder.
        SoapObject parent = new SoapObject(NAMESPACE, "lstOrder");
        for (int i = 0; i < lstOrder.size(); i++) {
            MPR_NumberIncome item = lstOrder.get(i);
            SoapObject obj1 = new SoapObject(NAMESPACE, "MPR_NumberIncome");
            obj1.addProperty("s_NumberID", item.getS_NumberID());
            obj1.addProperty("m_Total", item.getM_Total());
            parent.addSoapObject(obj1);
        }
        // Added after clientId, userId and empId, so the list is the last element in the request
        // body.
        request.addSoapObject(parent);

        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(SOAP_ACTION_PAYDEBT, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.bodyIn;
            if (respone != null) {
                // As in the other write operations, the result is the text of the first child of
                // the response wrapper.
                result = respone.getPropertyAsString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //getListItemGroupByUserId
    public ArrayList<MLS_ProductGroups> getListItemGroupByUserId(String UserId) {
        // Returned empty on any failure, and partial if a record fails midway.
        ArrayList<MLS_ProductGroups> arrListItemGroup = new ArrayList<MLS_ProductGroups>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_ITEM_GROUP_USER);

        request.addProperty("userId", UserId);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_LIST_ITEM_GROUP_USER, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        MLS_ProductGroups mls_productGroups = new MLS_ProductGroups();
                        // All six group fields, i_Ordinal included, are copied as raw text with no
                        // anyType{} check. A missing one throws and ends the loop, keeping the
                        // groups already added.
                        mls_productGroups.setS_ID(itemObj.getProperty("s_ID").toString());
                        mls_productGroups.setS_ProductGroup_ID(itemObj.getProperty("s_ProductGroup_ID").toString());
                        mls_productGroups.setS_Name(itemObj.getProperty("s_Name").toString());
                        mls_productGroups.setS_Note(itemObj.getProperty("s_Note").toString());
                        mls_productGroups.setS_BranchID(itemObj.getProperty("s_BranchID").toString());
                        mls_productGroups.setI_Ordinal(itemObj.getProperty("i_Ordinal").toString());
                        arrListItemGroup.add(mls_productGroups);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrListItemGroup;
    }


    //getListItemByGroupId
    public ArrayList<Item> getListItemByGroupId(String UserId, String GroupId, int indexCurrent) {

        // Holds Item objects; the call also sends indexCurrent as an int next to the two id
        // strings.
        ArrayList<Item> arrListItemGroup = new ArrayList<Item>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LIST_ITEM_GROUP);

        request.addProperty("userId", UserId);
        request.addProperty("groupId", GroupId);
        request.addProperty("indexCurrent", indexCurrent);


        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_LIST_ITEM_GROUP, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        Item item = new Item();
                        item.setItemId(itemObj.getProperty("ItemId").toString());
                        // ItemCode, ItemName and ItemUnit fall back to "" when empty, but ItemBuy
                        // and ItemSale are copied raw, so an empty price arrives as the text
                        // anyType{}.
                        item.setItemCode(itemObj.getProperty("ItemCode").toString().equals("anyType{}") ? "" : itemObj.getProperty("ItemCode").toString());
                        item.setItemName(itemObj.getProperty("ItemName").toString().equals("anyType{}") ? "" : itemObj.getProperty("ItemName").toString());
                        item.setItemBuy(itemObj.getProperty("ItemBuy").toString());
                        item.setItemSale(itemObj.getProperty("ItemSale").toString());
                        item.setItemUnit(itemObj.getProperty("ItemUnit").toString().equals("anyType{}") ? "" : itemObj.getProperty("ItemUnit").toString());
                        arrListItemGroup.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrListItemGroup;
    }

    //savePurchaseOrder
    public String savePurchaseOrder(String ClientId, String EmpId, String UserId, String Total, String Note, ArrayList<PODetailModel> lstItem, String Address, String Pos, byte[] img) {

        // The server's reply text, or "" if the call or the reading fails.
        String result = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SAVE_PURCHASE_ORDER);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Needed for the byte[] img added at the end; without the Base64 marshaller the envelope
        // cannot be serialized.
        new MarshalBase64().register(envelope);
        request.addProperty("ClientId", ClientId);
        request.addProperty("EmpId", EmpId);
        request.addProperty("UserId", UserId);
        // Total is sent exactly as given; unlike ItemPrice below, commas are not stripped from it.
        request.addProperty("Total", Total);
        request.addProperty("Note", Note);

        // One PODetailModel child is added per order line, under an lstItem element. This loop
        // runs outside any try, so a null list, a null entry or a null ItemPrice throws to the
        // caller before anything is sent.
        SoapObject parent = new SoapObject(NAMESPACE, "lstItem");
        for (int i = 0; i < lstItem.size(); i++) {
            PODetailModel item = lstItem.get(i);
            SoapObject obj1 = new SoapObject(NAMESPACE, "PODetailModel");
            obj1.addProperty("ItemId", item.getItemId());
            obj1.addProperty("ItemCode", item.getItemCode());
            obj1.addProperty("ItemName", item.getItemName());
            obj1.addProperty("ItemUnit", item.getItemUnit());
            // Thousands separators are removed before sending: a price of 1,250,000 goes out as
            // 1250000. Only commas are removed; any other separator passes through unchanged.
            obj1.addProperty("ItemPrice", item.getItemPrice().replace(",", ""));
            obj1.addProperty("ItemQty", item.getItemQty());
            obj1.addProperty("ItemNote", item.getItemNote());
            parent.addSoapObject(obj1);
        }

        // Properties are written in the order they are added, so Address, Pos and img come after
        // the lstItem element in the request.
        request.addSoapObject(parent);
        request.addProperty("Address", Address);
        request.addProperty("Pos", Pos);
        request.addProperty("img", img);

        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(SOAP_ACTION_SAVE_PURCHASE_ORDER, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.bodyIn;
            if (respone != null) {
                // The text of the first child of the response wrapper becomes the result; any
                // failure leaves "".
                result = respone.getPropertyAsString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //get Report Sales By UserId
    public ArrayList<Revenue> getReportSalesByUserId(String empId, String dtFrom, String dtTo) {

        // Sends the getReportSalesReal operation (the THONG_KE constant) and returns an empty list
        // on any failure.
        ArrayList<Revenue> arrListRevenue = new ArrayList<Revenue>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_THONG_KE);

        request.addProperty("empId", empId);
        // dtFrom and dtTo are sent as the caller's strings without checking; their format and
        // order are up to the caller.
        request.addProperty("dtFrom", dtFrom);
        request.addProperty("dtTo", dtTo);


        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_THONG_KE, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        Revenue revenue = new Revenue();
                        // Ordinal, Code, SaleDate, ClientName, Total and State are all copied as
                        // raw text, so an empty value arrives as anyType{}. A missing one throws
                        // and ends the loop, keeping the rows already added.
                        revenue.setOrdinal(itemObj.getProperty("Ordinal").toString());
                        revenue.setCode(itemObj.getProperty("Code").toString());
                        revenue.setSaleDate(itemObj.getProperty("SaleDate").toString());
                        revenue.setClientName(itemObj.getProperty("ClientName").toString());
                        revenue.setTotal(itemObj.getProperty("Total").toString());
                        revenue.setState(itemObj.getProperty("State").toString());

                        arrListRevenue.add(revenue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrListRevenue;
    }

    //get InDebt
    public ArrayList<InDebt> getListInDebt(String userId, String clientId, String ngay) {

        // Sends getListInDebt with userId, clientId and the ngay string; returns an empty list on
        // failure, and a partial one if a record fails midway.
        ArrayList<InDebt> arrInDebt = new ArrayList<InDebt>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DS_PHIEU_THU_NGAY);

        request.addProperty("userId", userId);
        request.addProperty("clientId", clientId);
        request.addProperty("ngay", ngay);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_DS_PHIEU_THU_NGAY, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        InDebt inDebt = new InDebt();
                        // The four fields are copied as raw text with no anyType{} check.
                        inDebt.setCode(itemObj.getProperty("Code").toString());
                        inDebt.setCreateDate(itemObj.getProperty("CreateDate").toString());
                        inDebt.setClientName(itemObj.getProperty("ClientName").toString());
                        inDebt.setTotal(itemObj.getProperty("Total").toString());
                        arrInDebt.add(inDebt);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrInDebt;
    }

    //get Order
    public ArrayList<Revenue> getPurchaseOrderByUserId(String userId, String clientId, String dtFrom, String dtTo) {

        // Maps the reply into Revenue objects with the same six fields as getReportSalesByUserId,
        // so the two operations share one model and mapping.
        ArrayList<Revenue> arrListRevenue = new ArrayList<Revenue>();
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_THONG_KE_DON_HANG);

        // Unlike the sales report, which takes empId, this request sends userId and clientId
        // together with the date range.
        request.addProperty("userId", userId);
        request.addProperty("clientId", clientId);
        request.addProperty("dtFrom", dtFrom);
        request.addProperty("dtTo", dtTo);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Cache.URL, WebServices.TIMEOUT);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(SOAP_ACTION_THONG_KE_DON_HANG, envelope);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoapObject respone = (SoapObject) envelope.getResponse();
            if (respone != null) {
                if (!respone.equals("anyType{}")) {
                    SoapObject itemObj = null;
                    int soluong = respone.getPropertyCount();
                    for (int i = 0; i < soluong; i++) {
                        itemObj = (SoapObject) respone.getProperty(i);
                        Revenue revenue = new Revenue();
                        // As in the sales report, every field is raw text and a missing one ends
                        // the loop early.
                        revenue.setOrdinal(itemObj.getProperty("Ordinal").toString());
                        revenue.setCode(itemObj.getProperty("Code").toString());
                        revenue.setSaleDate(itemObj.getProperty("SaleDate").toString());
                        revenue.setClientName(itemObj.getProperty("ClientName").toString());
                        revenue.setTotal(itemObj.getProperty("Total").toString());
                        revenue.setState(itemObj.getProperty("State").toString());

                        arrListRevenue.add(revenue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrListRevenue;
    }

    /**
     * Turns an escaped JSON payload into the text of its inner object. It undoes JSON escapes,
     * then keeps everything from the first '{' at index 2 or later, up to but not including the
     * last two characters. Example: after unescaping, xx{"A":1}yz (length 11) gives a start of 2
     * and an end of 9, so the result is {"A":1}.
     */
    private String filterJsonString(String json) {
        if (json != null) {
            // Logs the text at info level under the tag original, before any change.
            Log.i("original", json);
            json = StringEscapeUtils.unescapeJson(json);
            // With no '{' at index 2 or later, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, which is not caught here. A null input skips this
            // block and is returned as null.
            json = json.substring(json.indexOf('{', 2), json.length() - 2);
        }
        return json;
    }

    private ReturnResult parse(String jsonString, Object cls) {
        ReturnResult rs = new ReturnResult();
        // A new Gson and JsonParser are made on each call, so no parser state carries over between
        // payloads.
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = null;

        try {
            // The cast expects an object at the top level. A top-level array or primitive raises
            // ClassCastException, which the catch below does not handle, because it only catches
            // JsonSyntaxException.
            jsonObject = (JsonObject) jsonParser.parse(jsonString);

        } catch (JsonSyntaxException e) {
            Log.e("parse", jsonString);
            // Second attempt: drop the first and last character. For a 20-character input, triming
            // holds characters 1 to 18, a length of 18.
            int index2 = jsonString.length() - 1;
            String triming = jsonString.substring(1, index2);
            try {
                jsonObject = (JsonObject) jsonParser.parse(triming);
            } catch (JsonSyntaxException e2) {
                Log.e("reparse", triming);
                // Third attempt: also drop the last character of the trimmed text, which leaves
                // length 17 in the same example. If this fails too, the method returns null
                // instead of a ReturnResult, so callers must check for null.
                String retrimnig = triming.substring(0, triming.length() - 1);
                try {
                    jsonObject = (JsonObject) jsonParser.parse(retrimnig);
                } catch (JsonSyntaxException e3) {
                    Log.e("reparse", retrimnig);

                    return null;
                }
            }
        }
        // ErrorCode and ErrorMessage are optional; when a key is absent, the ReturnResult keeps
        // whatever it held after construction. ErrorCode must hold a number, because getAsInt
        // throws otherwise.
        JsonElement jsonElement = jsonObject.get("ErrorCode");
        JsonElement json_errormessage = jsonObject.get("ErrorMessage");
        if (jsonElement != null)
            rs.setErrorCode(jsonElement.getAsInt());
        if (json_errormessage != null)
            rs.setErrorMessage(json_errormessage.getAsString());
        // Data must be present. An explicit JSON null skips deserialization and leaves data unset,
        // but a missing key makes get return null, and the isJsonNull call on it throws.
        JsonElement json_data = jsonObject.get("Data");


        if (!json_data.isJsonNull()) {
            // Data is only deserialized when the requested type is the current collection type
            rs.setData(cls == collectionType ? gson.fromJson(json_data, collectionType) : null);
        }

        // rs is returned even when Data was null or the type did not match, so callers must check
        // the data before using it.
        return rs;
    }
}
