// Stands in for the studio's on-demand video API ({backend}vw/...): the studio's video library by category and
// difficulty, paged by offset and limit, its category counts and facets, one video, and the video reference data.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class VideoHandler implements Backend.Handler {

    /** The studio's videos as {id, title, categoryId, difficultyId, minutes, instructor, popularity}. */
    public static final class Library {
        public final List<Object[]> videos = new ArrayList<>();
        public final Date created = new Date(System.currentTimeMillis() - 30L * 86_400_000L);

        Library(Studio s) {
            String[][] seed = {
                    {"yoga", "beginner", "Morning Flow", "Maya Patel"}, {"yoga", "intermediate", "Power Vinyasa", "Maya Patel"},
                    {"yoga", "all_levels", "Evening Unwind", "Maya Patel"}, {"yoga", "advanced", "Arm Balances", "Maya Patel"},
                    {"cycling", "intermediate", "Hill Climb Ride", "Theo Brandt"}, {"cycling", "advanced", "Sprint Intervals", "Theo Brandt"},
                    {"cycling", "beginner", "First Ride", "Theo Brandt"}, {"pilates", "beginner", "Mat Basics", "Ines Costa"},
                    {"pilates", "intermediate", "Core Burn", "Ines Costa"}, {"pilates", "all_levels", "Back Care", "Ines Costa"},
                    {"pilates", "advanced", "Teaser Challenge", "Ines Costa"}, {"yoga", "beginner", "Breath and Balance", "Maya Patel"}};
            for (int i = 0; i < seed.length; i++) {
                videos.add(new Object[]{"v" + (101 + i), seed[i][2], seed[i][0], seed[i][1], 20 + 5 * (i % 6), seed[i][3], 100 - i * 7});
            }
        }
    }

    public static Library library(Studio s) {
        return s.part(Library.class, Library::new);
    }

    @Override
    public Response handle(Request r) {
        Studio s = r.studio;
        if (r.token() == null) return Response.error(401, "A valid bearer token is required.");
        Library lib = library(s);
        String[] m;
        if (r.match("GET", "reference_data/video") != null) {
            JsonArray categories = new JsonArray();
            for (String c : new String[]{"yoga", "cycling", "pilates"}) {
                categories.add(Response.obj("id", c, "name", c.substring(0, 1).toUpperCase() + c.substring(1), "description", "Videos of " + c + "."));
            }
            JsonArray difficulties = new JsonArray();
            for (String d : new String[]{"all_levels", "beginner", "intermediate", "advanced"}) {
                difficulties.add(Response.obj("id", d, "name", d.replace('_', ' ')));
            }
            return Response.json(Response.obj("referenceData", Response.obj("categories", categories, "difficulties", difficulties)));
        }
        if ((m = r.match("GET", "network/*/videos")) != null) {
            site(s, m[0]);
            List<Object[]> found = new ArrayList<>();
            for (Object[] v : lib.videos) {
                if ((r.param("categoryId") == null || v[2].equals(r.param("categoryId"))) && (r.param("difficultyId") == null || v[3].equals(r.param("difficultyId")))) found.add(v);
            }
            return Response.json(Response.obj("data", page(lib, found, r)));
        }
        if ((m = r.match("GET", "network/*/videos/faceted")) != null) {
            site(s, m[0]);
            JsonArray facets = new JsonArray();
            for (String category : r.params("categoryIds")) {
                List<Object[]> found = new ArrayList<>();
                for (Object[] v : lib.videos) if (v[2].equals(category)) found.add(v);
                facets.add(Response.obj("id", category, "videos", page(lib, found, r)));
            }
            return Response.json(Response.obj("data", facets));
        }
        if ((m = r.match("GET", "network/*/videos/categories")) != null) {
            site(s, m[0]);
            JsonArray counts = new JsonArray();
            for (String c : new String[]{"yoga", "cycling", "pilates"}) {
                int n = 0;
                for (Object[] v : lib.videos) if (v[2].equals(c)) n++;
                counts.add(Response.obj("id", c, "count", n));
            }
            return Response.json(Response.obj("data", counts));
        }
        if ((m = r.match("GET", "network/*/videos/*")) != null) {
            site(s, m[0]);
            for (Object[] v : lib.videos) if (v[0].equals(m[1])) return Response.json(Response.obj("data", video(lib, v)));
            return Response.error(404, "No video " + m[1] + ".");
        }
        return null;
    }

    private static void site(Studio s, String studioId) {
        if (!studioId.equals(String.valueOf(s.siteId))) throw new Response.Refusal(404, "No video library for studio " + studioId + ".");
    }

    /** One page (offset, limit; a limit of 0 means all) of the videos, most popular first, with the total. */
    private static JsonObject page(Library lib, List<Object[]> found, Request r) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? 0 : Integer.parseInt(r.param("limit"));
        found.sort((a, b) -> (Integer) b[6] - (Integer) a[6]);
        JsonArray videos = new JsonArray();
        int end = limit <= 0 ? found.size() : Math.min(found.size(), offset + limit);
        for (int i = offset; i < end; i++) videos.add(video(lib, found.get(i)));
        return Response.obj("videos", videos, "total", found.size());
    }

    private static JsonObject video(Library lib, Object[] v) {
        String base = Backend.url() + "vw/media/" + v[0];
        return Response.obj("id", v[0], "created", Studio.iso(lib.created), "lastModified", Studio.iso(lib.created), "popularity", v[6],
                "userSuppliedMetadata", Response.obj("title", v[1], "description", v[1] + " with " + v[5] + ".", "categoryId", v[2], "difficultyId", v[3]),
                "pipelineGeneratedMetadata", Response.obj("url", base + ".m3u8", "urls", Arrays.asList(base + ".m3u8"), "thumbnailUrl", base + ".jpg",
                        "instructors", Arrays.asList(v[5]), "width", 1280, "height", 720, "aspectWidth", 16, "aspectHeight", 9),
                "sourceMediaInfo", Response.obj("durationSeconds", (Integer) v[4] * 60L));
    }
}
