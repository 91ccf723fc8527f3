/*
 * Picks at most a given number of candidates within a squared distance limit, nearest first, with
 * candidates that were already shown favoured so the chosen set changes less often.
 */
package com.telnetec.dhpe.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class DistantRenderBudget {
    // Squared distances, so 0.81 makes a retained candidate count as 10% nearer.
    private static final double RETAINED_DISTANCE_FACTOR = 0.81D;

    private DistantRenderBudget() {
    }

    public static <T> List<T> select(List<Candidate<T>> candidates, int maximum, double maximumDistanceSquared) {
        List<Candidate<T>> eligible = new ArrayList<>(candidates.size());
        for (Candidate<T> candidate : candidates) {
            // The limit is tested on the raw distance, so the retained bonus never lets a
            // candidate past it.
            if (candidate.distanceSquared() <= maximumDistanceSquared) {
                eligible.add(candidate);
            }
        }
        // Example: a new candidate at 900 and a retained one at 1000 (effective 810) sort the
        // retained one first; on equal keys List.sort is stable and keeps input order.
        eligible.sort(Comparator.comparingDouble(Candidate::effectiveDistanceSquared));
        List<T> selected = new ArrayList<>(Math.min(maximum, eligible.size()));
        for (int index = 0; index < eligible.size() && selected.size() < maximum; index++) {
            selected.add(eligible.get(index).value());
        }
        return selected;
    }

    public record Candidate<T>(T value, double distanceSquared, boolean retained) {
        private double effectiveDistanceSquared() {
            return retained ? distanceSquared * RETAINED_DISTANCE_FACTOR : distanceSquared;
        }
    }
}
