/*
 * Builds comparators that order Gym objects for sorting. The country, state and studio comparators
 * each compare one field case-insensitively. They place a null Gym or a null field after any
 * non-null value and treat two such gyms as equal. favoritesFirst combines them: it ranks by
 * favorite flag, then by whether a gym's state matches the given gym's state, then by country,
 * state and studio in that order.
 */
package com.weldaza.fma.api.gym;

import com.weldaza.fma.model.Gym;

import java.util.Comparator;

public class GymComparators {

    public static Comparator<Gym> byCountry() {

        return new Comparator<Gym>() {

            @Override
            public int compare(Gym g1, Gym g2) {
                if (g1 == null || g1.getCountry() == null) {
                    // When both are missing they compare equal; when only g1 is missing it returns
                    // 1, so g1 sorts after g2.
                    return (g2 == null || g2.getCountry() == null) ? 0 : 1;
                } else if (g2 == null || g2.getCountry() == null) {
                    return -1;
                } else {
                    // compareToIgnoreCase makes "usa" and "USA" equal, so such ties fall through
                    // to the next comparator inside favoritesFirst.
                    return g1.getCountry().compareToIgnoreCase(g2.getCountry());
                }
            }
        };
    }

    public static Comparator<Gym> byState() {

        return new Comparator<Gym>() {

            @Override
            public int compare(Gym g1, Gym g2) {
                if (g1 == null || g1.getState() == null) {
                    return (g2 == null || g2.getState() == null) ? 0 : 1;
                } else if (g2 == null || g2.getState() == null) {
                    return -1;
                } else {
                    return g1.getState().compareToIgnoreCase(g2.getState());
                }
            }
        };
    }

    public static Comparator<Gym> byStudio() {

        return new Comparator<Gym>() {

            @Override
            public int compare(Gym g1, Gym g2) {
                if (g1 == null || g1.getStudio() == null) {
                    return (g2 == null || g2.getStudio() == null) ? 0 : 1;
                } else if (g2 == null || g2.getStudio() == null) {
                    return -1;
                } else {
                    return g1.getStudio().compareToIgnoreCase(g2.getStudio());
                }
            }
        };
    }

    // Favorite Gyms are shown first. Within the same group, Gyms in the same state as the given
    // Gym come first; the rest are ordered by country, state and studio. No geolocation is
    // performed, but state is used to approximate physical location for determining "nearby".

    public static Comparator<Gym> favoritesFirst(Gym currentGym) {

        // This gym is captured by the returned comparator, and every comparison checks both gyms'
        // states against it.
        final Gym currentGym1 = currentGym;

        return new Comparator<Gym>() {

            @Override
            public int compare(Gym g1, Gym g2) {
                // A null gym sorts ahead of everything here, unlike the field comparators, which
                // put nulls last.
                if (g1 == null) {
                    return -1;
                } else if (g2 == null) {
                    return 1;
                } else if (!g1.isFavorite() && !g2.isFavorite() ||
                        (g1.isFavorite() && g2.isFavorite())) {
                    // A result of 0 means the gym shares the current gym's state, ignoring case;
                    // if currentGym or its state is null, gyms with a null state match instead.
                    int result1 = GymComparators.byState().compare(g1, currentGym1);
                    int result2 = GymComparators.byState().compare(g2, currentGym1);
                    // Example: the current state is "TX", g1 has "tx" and g2 has "CA", so result1
                    // is 0 and result2 is not, and g1 comes first.
                    if (result1 == 0 && result2 != 0) {
                        return -1;
                    } else if (result1 != 0 && result2 == 0) {
                        return 1;
                    } else {
                        // Both gyms or neither match the current state, so country, then state,
                        // then studio decide.
                        int result = GymComparators.byCountry().compare(g1, g2);
                        if (result == 0) {
                            result = GymComparators.byState().compare(g1, g2);
                            if (result == 0) {
                                return GymComparators.byStudio().compare(g1, g2);
                            }
                        }
                        return result;
                    }
                } else if (g1.isFavorite()) {
                    // Exactly one of the two is a favorite at this point, and the favorite sorts
                    // first.
                    return -1;
                }

                return 1;
            }
        };
    }
}
