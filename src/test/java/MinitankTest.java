/*
 * Tests the Minitank game by running the real sketch offscreen and calling setup and then draw,
 * one frame after another. Each helper frame rewinds prevTime 50 ms before calling draw, so game
 * time moves in fixed steps whatever the real clock does. Mouse input is faked by setting mouseX,
 * mouseY and mouseButton before calling mousePressed. Tests also change the sketch's lists and
 * fields directly, for example placing bullets or power-ups on a tank to force a hit, and then
 * check health, AI state names, level loading and hitbox edges.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;

// Drives the real sketch offscreen, frame by frame, as PApplet would
class MinitankTest {
    Minitank m = new Minitank();

    /**
     * JUnit builds a new instance for each test, so every test starts from a freshly set-up level
     * 1. Width, height and an 800 by 800 graphics buffer are assigned before setup runs, and
     * beginDraw opens that buffer so later draw calls can render into it.
     */
    MinitankTest() {
        m.width = 800;
        m.height = 800;
        PGraphicsJava2D g = new PGraphicsJava2D();
        g.setParent(m);
        g.setPrimary(false);
        g.setSize(800, 800);
        m.g = g;
        g.beginDraw();
        // A fixed seed makes every random choice repeat from run to run, which is what lets
        // searchSometimesPicksPlayer expect a mix of outcomes over 20 tries.
        m.randomSeed(1);
        m.setup();
    }

    // run frames of 50 ms for the given seconds
    void run(float seconds) {
        // The loop runs about seconds / 0.05 times, so run(2) is roughly 40 frames; adding up
        // floats can shift that by one frame.
        for (float t = 0; t < seconds; t += .05f) {
            // Moving prevTime back just before draw makes each frame see exactly a 50 ms gap from
            // millis().
            m.prevTime = m.millis() - 50;
            m.draw();
        }
    }

    // wait out the start countdown
    void play() {
        while (m.paused) run(.05f);
    }

    /**
     * One frame runs with the new cursor and button before mousePressed is called. mouseReleased
     * is left to the caller, so a test can keep the button held down.
     */
    void click(int button, float x, float y) {
        m.mouseX = (int) x;
        m.mouseY = (int) y;
        m.mouseButton = button;
        run(.05f);
        m.mousePressed();
    }

    long playerBullets() {
        // Counts only the player's shots, not the enemies'.
        return m.bullets.stream().filter(b -> b.playerFired).count();
    }

    void hitPlayer() {
        // A zero-velocity enemy shot placed on the player's centre hits on the next frame; the
        // test at 197 shows one hit takes health from 100 to 83.
        m.bullets.add(m.new Bullet(m.player.pos.x, m.player.pos.y, 0, 0, false, 1));
        run(.05f);
    }

    @Test
    void newGameStartsLevelOneAfterCountdown() {
        assertEquals(1, m.level);
        assertEquals("Duel", m.currentLevel.name);
        assertEquals(1, m.enemies.size());
        assertEquals(400, m.player.pos.x);
        assertEquals(600, m.player.pos.y);

        Minitank.Enemy e = m.enemies.get(0);
        // The countdown starts at 3 seconds, so at 2.8 s the game is still paused and the enemy
        // has not left y 200.
        run(2.8f);
        assertTrue(m.paused);
        assertEquals(200, e.pos.y);

        run(.5f);
        assertFalse(m.paused);
        run(.5f);
        assertNotEquals(200, e.pos.y);
    }

    @Test
    void rightClickDrivesPlayerUntilWall() {
        play();
        click(RIGHT, 300, 600);
        m.mouseReleased();
        run(2);
        // The tank stops within 3 px of the clicked point, and moving is false again.
        assertEquals(300, m.player.pos.x, 3);
        assertEquals(600, m.player.pos.y, 3);
        assertFalse(m.moving);

        // level 2 has a wall across the middle, between the spawn and the target
        m.loadNextLevel();
        click(RIGHT, 400, 200);
        run(4);
        // With the wall between the spawn point and the target, the tank stays in the lower half.
        assertTrue(m.player.pos.y > 420);
    }

    @Test
    void leftClickFiresOncePerPressAfterCooldown() {
        play();
        click(LEFT, 400, 100);
        run(.05f);
        assertEquals(1, playerBullets());
        // Firing gives off a burst of at least 7 smoke particles, and the shot starts straight
        // above the tank at x 400.
        assertTrue(m.smokes.size() >= 7);
        Minitank.Bullet b = m.bullets.get(0);
        assertEquals(400, b.pos.x, 1);
        assertTrue(b.pos.y < 600);

        // While the button stays held, 0.3 s passes with no second shot; a new press during the
        // cooldown also does not fire, and only after the cooldown has run out is a second bullet
        // seen.
        run(.3f);
        assertEquals(1, playerBullets());
        m.mouseReleased();
        click(LEFT, 400, 100);
        assertEquals(1, playerBullets());
        run(.3f);
        assertEquals(2, playerBullets());
    }

    @Test
    void playerBulletsDamageAndDestroyEnemies() {
        play();
        Minitank.Enemy e = m.enemies.get(0);
        m.bullets.add(m.new Bullet(e.pos.x, e.pos.y, 0, 0, true, 1));
        run(.05f);
        // One player bullet takes this enemy from 100 to 65 and gives 7 debris particles, so three
        // hits destroy it.
        assertEquals(65, e.health);
        assertTrue(m.bullets.isEmpty());
        assertEquals(7, m.dParts.size());

        for (int i = 0; i < 2; i++) {
            m.bullets.add(m.new Bullet(e.pos.x, e.pos.y, 0, 0, true, 1));
            run(.05f);
        }
        assertTrue(e.isDead);
        assertTrue(m.enemies.isEmpty());
        assertTrue(m.dtParts.size() >= 7);
    }

    @Test
    void wallsStopBulletsAndPushEnemiesOff() {
        m.loadNextLevel();
        play();
        m.bullets.add(m.new Bullet(400, 400, 0, 0, true, 1));
        run(.05f);
        assertTrue(m.bullets.isEmpty());
        // A wall hit gives particles with fill 230.
        assertEquals(230, m.dParts.get(0).fillColor);

        Minitank.Enemy above = m.enemies.get(0), below = m.enemies.get(1);
        for (Minitank.Enemy e : m.enemies) {
            // Both enemies are held in Aim with a long cooldown and placed 5 px on either side of
            // y 400, so any change in position comes from the wall pushing them apart.
            e.state = "Aim";
            e.actionCooldown = 10;
        }
        above.pos.set(400, 395);
        below.pos.set(400, 405);
        run(.05f);
        assertTrue(above.pos.y < 395);
        assertTrue(below.pos.y > 405);
    }

    @Test
    void enemySearchesTracksAimsAndFiresAtPlayer() {
        play();
        Minitank.Enemy e = m.enemies.get(0);
        java.util.Set<String> states = new java.util.HashSet<>();
        // Runs for up to 400 frames (20 s) until the first enemy shot appears.
        for (int i = 0; i < 400 && m.bullets.isEmpty(); i++) {
            states.add(e.state);
            run(.05f);
        }
        assertTrue(states.containsAll(java.util.List.of("Tracking", "Aim")));
        assertEquals("Search", e.state);
        Minitank.Bullet b = m.bullets.get(0);
        assertFalse(b.playerFired);
        assertEquals(17, b.damage);
        // The shot is aimed along the direct line to the player, within 0.05 radians.
        assertEquals(m.calcAngleToTarget(b.pos, m.player.pos), b.angle, .05f);
    }

    @Test
    void searchSometimesPicksPlayer() {
        Minitank.Enemy e = m.enemies.get(0);
        int picked = 0;
        for (int i = 0; i < 20; i++) {
            e.state = "Search";
            e.actionCooldown = 0;
            e.update();
            // The == check only passes when the enemy's target is the player's own pos object.
            if (e.target == m.player.pos) picked++;
        }
        assertTrue(picked > 0 && picked < 20);
    }

    @Test
    void tooCloseEnemyRunsAwayFromPlayer() {
        Minitank.Enemy e = m.enemies.get(0);
        e.pos.set(600, 600);
        m.player.pos.set(590, 600);
        e.state = "Tracking";
        e.update();
        // The enemy is only 10 px from the player, so its new target is more than 100 px away, on
        // the side away from the player.
        assertTrue(m.calcDistance(e.target, m.player.pos) > 100);
        assertTrue(e.target.x > 600);
    }

    @Test
    void enemyBulletsKillPlayerAndGameStartsOver() {
        m.loadNextLevel();
        play();
        hitPlayer();
        assertEquals(83, m.player.health);

        for (int i = 0; i < 5; i++) hitPlayer();
        assertTrue(m.player.isDead);
        // Six hits kill the player, and 4.1 s later the game has restarted at level 1 with full
        // health.
        assertTrue(m.deathCountdown > 3);

        run(4.1f);
        assertEquals(1, m.level);
        assertFalse(m.player.isDead);
        assertEquals(100, m.player.health);
        assertTrue(m.paused);
    }

    @Test
    void powerUpsHealRaiseMaxHealthAndSpeed() {
        play();
        Minitank.Player p = m.player;
        String[] types = { "Health", "Health", "MaxHealth", "Speed" };
        float[] before = { 50, 95, 50, 50 };
        // Traced values: Health adds 10 (50 to 60) but is capped at max (95 to 100); MaxHealth
        // lifts max and health to 130 and size to 1.8; Speed raises 80 to 120. Speed keeps the
        // health left by the step before.
        float[][] after = { { 60, 100, 1.3f, 80 }, { 100, 100, 1.3f, 80 }, { 130, 130, 1.8f, 80 }, { 130, 130, 1.8f, 120 } };
        for (int i = 0; i < types.length; i++) {
            if (i < 3) p.health = before[i];
            m.powerups.add(m.new PowerUp(p.pos.x, p.pos.y, types[i]));
            run(.05f);
            assertTrue(m.powerups.isEmpty());
            assertArrayEquals(after[i], new float[] { p.health, p.maxHealth, p.sizeMultiplier, p.speed }, .01f, types[i]);
        }
    }

    @Test
    void clearingEnemiesLoadsEachOfSixLevels() {
        String[] names = { "Duel", "Double Trouble", "Yellow White Yellow", "Mean Green Machine", "Five", "null" };
        // Columns are enemies, walls and power-ups for levels 1 to 6.
        int[][] counts = { { 1, 0, 0 }, { 2, 1, 2 }, { 3, 3, 2 }, { 3, 2, 2 }, { 5, 4, 1 }, { 5, 2, 2 } };
        float[] spawnY = { 600, 600, 400, 640, 133, 400 };
        for (int l = 1; l <= 6; l++) {
            assertEquals(l, m.level);
            assertEquals(names[l - 1], m.currentLevel.name);
            assertArrayEquals(counts[l - 1], new int[] { m.enemies.size(), m.walls.size(), m.powerups.size() });
            assertEquals(spawnY[l - 1], m.player.pos.y, 1);
            assertTrue(m.paused);
            assertEquals(3, m.countdown);
            if (l < 6) {
                m.enemies.clear();
                // A level with no enemies left loads the next one after about 4 s.
                run(4.05f);
            }
        }
    }

    @Test
    void clearingLastLevelWinsAndStartsNewGame() {
        // Setting level to 5 and loading the next level jumps straight to the last level.
        m.level = 5;
        m.loadNextLevel();
        m.enemies.clear();
        run(4.05f);
        assertTrue(m.playerWon);
        assertEquals(6, m.level);

        run(4.05f);
        assertFalse(m.playerWon);
        assertEquals(1, m.level);
        assertEquals("Duel", m.currentLevel.name);
    }

    @Test
    void bulletHitboxesOfTanksAndWalls() {
        Minitank.Bullet b = m.new Bullet(0, 0, 0, 0, true, 1);
        Minitank.Enemy small = m.new Enemy(16, 0, 1), big = m.new Enemy(30, 0, 5);
        assertTrue(m.checkBulletCollision(b, small)); // 2.5 + 15 reach
        small.pos.x = 18;
        assertFalse(m.checkBulletCollision(b, small));
        assertTrue(m.checkBulletCollision(b, big)); // 2.5 + 30 reach

        m.player.pos.set(15, 0); // 2.5 + 13 reach
        assertTrue(m.checkBulletCollision(b, m.player));
        m.player.pos.set(0, 16);
        assertFalse(m.checkBulletCollision(b, m.player));

        // The asserts match a box centred on (0,0) with half sizes 100 and 10, tested against the
        // bullet's centre point.
        Minitank.Wall w = m.new Wall(0, 0, 200, 20, 0);
        assertTrue(m.checkBulletCollision(b, w));
        b.pos.set(99, 9);
        assertTrue(m.checkBulletCollision(b, w));
        b.pos.set(0, 11);
        assertFalse(m.checkBulletCollision(b, w));
        b.pos.set(101, 0);
        assertFalse(m.checkBulletCollision(b, w));
    }

    @Test
    void fiveEnemyKindsByAggression() {
        // Columns are speed, size multiplier and health for aggression levels 1 to 5.
        float[][] kinds = { { 100, 1.5f, 100 }, { 130, 1.2f, 100 }, { 80, 2.4f, 300 }, { 152, 1.8f, 150 }, { 220, 3, 250 } };
        for (int a = 1; a <= 5; a++) {
            Minitank.Enemy e = m.new Enemy(0, 0, a);
            assertArrayEquals(kinds[a - 1], new float[] { e.speed, e.sizeMultiplier, e.health }, .01f);
        }
    }

    /**
     * Processing's mouseButton codes, used by click.
     */
    static final int LEFT = processing.core.PConstants.LEFT, RIGHT = processing.core.PConstants.RIGHT;
}
