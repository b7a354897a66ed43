// Stands in for the studio's settings and documents API ({api}...): member lookup by email, gender options,
// the liability release text and the signed release upload.
package standin;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiHandler implements Backend.Handler {

    @Override
    public Response handle(Request r) {
        Studio s = r.studio;
        if (r.token() == null) return Response.error(401, "A valid bearer token is required.");
        if (r.match("GET", "users") != null) {
            String email = r.param("email");
            Studio.Member member = email == null ? null : s.member(email);
            return member == null ? Response.error(404, "No member " + email + ".") : Response.json(Response.obj("Id", member.id));
        }
        if (r.match("GET", "Settings/Clients/GenderOptions") != null) {
            boolean inactive = "true".equalsIgnoreCase(r.param("IncludeInactive"));
            boolean system = "true".equalsIgnoreCase(r.param("IncludeSystem"));
            JsonArray options = new JsonArray();
            for (Studio.GenderOption g : s.genderOptions) {
                if ((g.active || inactive) && (!g.system || system)) {
                    options.add(Response.obj("Id", g.id, "Name", g.name, "IsActive", g.active, "IsSystem", g.system));
                }
            }
            return Response.json(Response.obj("GenderOptions", options));
        }
        if (r.match("GET", "Settings/LiabilityRelease") != null) {
            return Response.json(Response.obj("text", s.liabilityRelease, "requireInConsumerMode", true));
        }
        if (r.match("POST", "Documents/LiabilityRelease") != null) {
            Studio.Member me = ConnectHandler.self(r, null);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(r.body);
            if (!file.find()) return Response.error(400, "A multipart part with a filename is required.");
            s.documents.computeIfAbsent(me.id, id -> new ArrayList<>()).add(file.group(1));
            return Response.empty();
        }
        return null;
    }
}
