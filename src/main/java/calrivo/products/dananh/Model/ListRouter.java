/*
 * Serializable pair of a RouterId and a RouterName, both Strings that stay null until set, so it
 * can travel in Intent extras or a Bundle.
 */
package calrivo.products.dananh.Model;

import java.io.Serializable;

public class ListRouter implements Serializable{


    private String RouterId;
    private String RouterName;

    public String getRouterId() {
        return RouterId;
    }

    public void setRouterId(String routerId) {
        RouterId = routerId;
    }

    public String getRouterName() {
        return RouterName;
    }

    public void setRouterName(String routerName) {
        RouterName = routerName;
    }
}
