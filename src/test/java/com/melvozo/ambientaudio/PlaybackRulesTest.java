/*
 * Tests how the ticking playback picks, fades, restarts and stops zone sounds. Most tests change
 * one playback setting through ServerTest.playback, which rewrites config.yml and reloads before
 * the zone is checked.
 */
package com.melvozo.ambientaudio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PlaybackRulesTest extends ServerTest {
    @Test
    void onlyTheHighestPriorityZonePlaysUnlessBlending() throws IOException {
        zone("low", "priority 1");
        zone("high", "priority 2");
        // Both zones cover the same blocks, and by default only the higher priority one plays.
        assertEquals(List.of("Alex stops ambient.high AMBIENT", "Alex hears ambient.high AMBIENT 1.0 1.0 at player"), tick(10));
        playback("blend-overlapping-zones: true");
        // With blending both zones play; a set compares which sounds play, not their order.
        assertEquals(Set.of("Alex stops ambient.high AMBIENT", "Alex hears ambient.high AMBIENT 1.0 1.0 at player",
                "Alex stops ambient.low AMBIENT", "Alex hears ambient.low AMBIENT 1.0 1.0 at player"), Set.copyOf(tick(10)));
    }

    @Test
    void aSoundStopsOnlyAfterTheLeaveGraceAndComingBackKeepsIt() throws IOException {
        playback("leave-grace-ticks: 40");
        zone("cave");
        tick(10);
        // Leaving for 40 ticks does not yet reach the 40-tick grace, and coming back within it
        // keeps the sound without a restart.
        assertEquals(List.of(), moveAndTick(100, 64, 100, 40));
        assertEquals(List.of(), moveAndTick(0, 64, 0, 20));
        assertEquals(List.of(), moveAndTick(100, 64, 100, 40));
        // Grace counts afresh after each return, so the stop comes only in the next 10 ticks.
        assertEquals(List.of(STOPS), tick(10));
    }

    @Test
    void onlyALoopingZoneRestartsAfterLoopRestartTicks() throws IOException {
        playback("loop-restart-ticks: 30");
        zone("cave");
        tick(10);
        assertEquals(List.of(), tick(20));
        // The sound started within the first 10 ticks plays again between ticks 31 and 40, which
        // is 30 ticks later, as a stop then a play.
        assertEquals(List.of(STOPS, HEARS), tick(10));
        run("aaz edit cave loop false");
        // These ticks absorb the restart that the edit itself causes, so the 100 quiet ticks show
        // that loop false stops the replays.
        tick(10);
        assertEquals(List.of(), tick(100));
    }

    @Test
    void followingVolumeFadesPastTheRegionAndIsPlayedAgainWhenItChanges() {
        zone("cave");
        // x 24 is 8 blocks past the region edge at 16, and the volume drops from 1.0 to 0.75.
        assertEquals(List.of(STOPS, "Alex hears ambient.cave AMBIENT 0.75 1.0 at player"), moveAndTick(24, 64, 8, 10));
        assertEquals(List.of(), moveAndTick(32, 64, 8, 30));
        // At x 32, 16 blocks out, the new volume 0.5 is not played at once: nothing comes for 30
        // ticks, then a stop and a replay.
        assertEquals(List.of(STOPS, "Alex hears ambient.cave AMBIENT 0.5 1.0 at player"), tick(10));
    }

    @Test
    void withoutFollowingTheSoundPlaysAtTheOriginWithTheZoneVolume() throws IOException {
        playback("follow-player: false");
        zone("cave", "volume 0.5", "origin 1 2 3");
        // Without following, distance no longer sets the volume: the sound plays at the origin
        // with the zone's own 0.5, even 8 blocks outside.
        assertEquals(List.of(STOPS, "Alex hears ambient.cave AMBIENT 0.5 1.0 at 1.0 2.0 3.0"), moveAndTick(24, 64, 8, 10));
    }

    @Test
    void disabledZonesAndZonesOfAnotherWorldStaySilent() {
        zone("cave", "enabled false");
        assertEquals(List.of(), tick(20));
        run("aaz edit cave enabled true");
        // The zone is enabled again, but the player is in another world, which the zone's world
        // does not match.
        player.teleport(at("nether", 0, 64, 0));
        assertEquals(List.of(), tick(20));
    }
}
