// Part of the stand-in billing service: remarketing banners and a payment page that sells nothing.
package standin;

import java.util.Map;

/**
 * The billing side: the payment pages the zones' actions name, and the remarketing banners (other
 * products) stored per placement.
 */
class Payment {

    static void register(DatingServer server) {
        server.on("/remarketing/banners", r -> {
            r.user();
            String placement = String.valueOf(r.param("placement"));
            if (!server.banners.containsKey(placement)) {
                throw new DatingServer.Failure("No banners in " + placement);
            }
            return server.data("bannersList", server.banners.get(placement));
        });
    }

    /** The page of a payment action (/pay/<product>?zone=<zone>): it sells nothing and says so. */
    static String page(String path, Map<String, String> params) {
        String product = path.substring(5).replaceAll("[^A-Za-z_]", "");
        String zone = String.valueOf(params.get("zone")).replaceAll("[^A-Za-z_]", "");
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + product
                + "</title></head><body><h1>" + product + "</h1><p>Offered from: " + zone + "</p><p>This is a test"
                + " service: it sells nothing, takes no payment, and this page changes no membership.</p></body></html>";
    }
}
