// Stands in for the studio's OAuth token service: POST {auth}issue/oauth2/token.
package standin;

public final class TokenHandler implements Backend.Handler {

    @Override
    public Response handle(Request r) {
        if (r.match("POST", "issue/oauth2/token") == null) return null;
        if (!(Studio.CLIENT_ID + ":" + Studio.CLIENT_SECRET).equals(r.basicAuth())) {
            return Response.oauthError(401, "unauthorized_client", "Unknown client credentials.");
        }
        Studio studio = r.studio;
        String grant = r.field("grant_type", "grantType");
        String scope = r.field("scope");
        Studio.Token token;
        if ("refresh_token".equals(grant)) {
            token = studio.refresh(r.field("refresh_token", "refreshToken"));
            if (token == null) return Response.oauthError(401, "invalid_grant", "The refresh token is not valid.");
        } else if ("facebooktoken".equals(grant)) {
            String facebookToken = r.field("access_token", "accessToken", "token");
            Studio.Member member = null;
            for (Studio.Member m : studio.members) if (m.facebookToken != null && m.facebookToken.equals(facebookToken)) member = m;
            if (member == null) return Response.oauthError(400, "invalid_grant", "No member is linked to this Facebook account.");
            token = studio.issue(member, scope);
        } else if ("password".equals(grant)) {
            String username = r.field("username");
            String password = r.field("password");
            String site = r.field("subscriber_id", "subscriberId", "siteId");
            if ("api_user".equals(username) || "engage_user".equals(username)) {
                String expected = "api_user".equals(username) ? Studio.API_USER_PASSWORD : Studio.ENGAGE_USER_PASSWORD;
                if (!expected.equals(password)) return Response.oauthError(400, "invalid_grant", "The user name or password is incorrect.");
                token = studio.issue(null, scope);
            } else {
                Studio.Member member = username == null ? null : studio.member(username);
                if (member == null || !member.password.equals(password)) {
                    return Response.oauthError(400, "invalid_grant", "The user name or password is incorrect.");
                }
                if (site != null && !site.equals(String.valueOf(studio.siteId))) {
                    return Response.oauthError(400, "invalid_grant", "The member does not belong to site " + site + ".");
                }
                token = studio.issue(member, scope);
            }
        } else {
            return Response.oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        return Response.json(Response.obj("access_token", token.accessToken, "token_type", "Bearer",
                "expires_in", studio.tokenLifetimeSeconds, "refresh_token", token.refreshToken, "scope", token.scope));
    }
}
