import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Each draw call runs timers, then firing and all updates (only while unpaused), then rendering,
 * then level flow, in that order.
 */
public class Minitank extends PApplet {
    boolean cheats = false; // True if cheat mode is enabled!

    boolean paused = true; // True if game is paused

    int level = 0; // Current level
    Level currentLevel; // Current Level Object

    float health; // health
    float countdown; // countdown before the level starts
    float cdTimer; // timer for decrementing the countdown

    float endLevelCountdown; // Time before level cleans up
    float deathCountdown; // Time showing "death"
    float gameEndCountdown; // time showing "win"
    boolean playerWon = false;
    boolean levelComplete = false;

    ArrayList<Bullet> bullets = new ArrayList<Bullet>(); // Hold all bullets
    ArrayList<Smoke> smokes = new ArrayList<Smoke>(); // Hold all smoke
    ArrayList<Enemy> enemies = new ArrayList<Enemy>(); // Hold all enemies
    ArrayList<Wall> walls = new ArrayList<Wall>(); // Hold all walls
    ArrayList<DamagePart> dParts = new ArrayList<DamagePart>(); // Hold damage parts
    ArrayList<DestructPart> dtParts = new ArrayList<DestructPart>();
    ArrayList<PowerUp> powerups = new ArrayList<PowerUp>();

    boolean leftPressed = false; // Is left click being held?
    boolean rightPressed = false; // Is right click being held?

    Player player; // Player class
    PVector mousePos; // Track mouse
    boolean canFollow = true; // Can right click set a new player destination?
    boolean moving = false; // Is player moving? (used to show dust)

    float dt; // Delta time
    float prevTime = 0; // Used for delta time
    
    float cannonRate = .5f; // Bullet cooldown
    float cannonCooldown = 0; // Current bullet cooldown
    boolean canFire = true; // Only fires once for each left click
    float bulletSpeed = 400; // Bullet Laser Speed

    /**
     * With a 1/30 s cooldown, a moving tank leaves at most about 30 dust puffs per second.
     */
    float dustRate =  1 / 30f;
    float dustCooldown = 0;


    /**
     * width and height are already set by settings here, which the level layouts need.
     */
    public void setup() {
        strokeWeight(2);

        startNewGame();

    }

    public void draw() {
        calcDeltaTime();
        // lower endlevel countdown
        if (endLevelCountdown > 0) {
            endLevelCountdown -= dt;
        }
        if (deathCountdown > 0) {
            deathCountdown -= dt;
        }
        if (gameEndCountdown > 0) {
            gameEndCountdown -= dt;
        }

        // decrease countdown timer if needed
        if (cdTimer > 0) {
            // Worked: with countdown 3 and cdTimer 1, the count steps 3, 2, 1, 0 once per second,
            // so play starts about 3 s after a level loads.
            cdTimer -= dt;
        } else if (countdown > 0) {
            countdown--;
            println(parseInt(countdown));
            cdTimer = 1;
        }

        // if countdown is gone and is paused, unpause!
        if (paused && countdown <= 0) {
            paused = false;
        }

        
        

  
        //? UPDATE -----------------------------------------------------------------------------------------------

        background(255);

        //* Update everything
        if (!paused) {
            // Lower times
            if (cannonCooldown > 0) {
                cannonCooldown -= dt;
            }
            if (dustCooldown > 0) {
                dustCooldown -= dt;
            }

            // Update mouse vector
            mousePos = new PVector(mouseX, mouseY);

            // Is left mouse button being held?
            if (leftPressed && canFire && cannonCooldown <= 0) {
                // player has fired! their mouse is not pressed on
                canFire = false;

                // wait a bit to fire again
                cannonCooldown = cannonRate;

                // create a bullet in turret direction
                Bullet b = new Bullet(player.pos.x, player.pos.y, bulletSpeed, player.turretAngle, true, player.sizeMultiplier);
                // One shot per press, because canFire only returns in mouseReleased. A press
                // during the 0.5 s cooldown still fires once the cooldown ends, if the button is
                // still held.
                bullets.add(b);

                // create smoke
                for (int i = 0; i < 7; i++) {
                    // calculate the position of smoke relative to the center using polar coordinates
                    float targetAngle = player.turretAngle + radians(90);
                    // Smoke starts 20 px out along the barrel, since turretAngle + 90° is the aim
                    // direction.
                    Smoke s = new Smoke(player.pos.x + 20 * cos(targetAngle), player.pos.y + 20 * sin(targetAngle), player.turretAngle);
                    smokes.add(s);
                }
            }

            //* Update player - DONT PUT AFTER ENEMIES (calcs!)
            player.update();

            //* Display dust left by player
            if (moving && dustCooldown <= 0) {
                Smoke s = new Smoke(player.pos.x, player.pos.y, radians(180) + player.hullAngle);
                smokes.add(s);
                dustCooldown = dustRate;
            }

            //* Lower life of and update smokes
            for (int i = 0; i < smokes.size(); i++) {
                Smoke currentSmoke = smokes.get(i);
                currentSmoke.update();

                if (currentSmoke.isDead) {
                    smokes.remove(i);
                }
            }

            //* Check powerup collisions
            for (int i = 0; i < powerups.size(); i++) {
                PowerUp p = powerups.get(i);
                if (checkPlayerCollision(p)) {
                    p.isDead = true;
                    // Health pickups are consumed even at full health but only heal below it.
                    // Worked: 95 + 10 is capped at 100.
                    if (p.type == "Health" && player.health < player.maxHealth) {
                        player.health += 10;
                        if (player.health > player.maxHealth) {
                            player.health = player.maxHealth;
                        }
                    } else if (p.type == "MaxHealth") {
                        // The multiplier grows the drawn tank, its bullets and its bullet hit
                        // radius, while wall and pickup checks keep the unscaled size. Worked: one
                        // pickup takes the multiplier from 1.3 to 1.8 and max health from 100 to
                        // 130.
                        player.sizeMultiplier += .5f;
                        player.maxHealth += 30;
                        player.health = player.maxHealth;
                    } else if (p.type == "Speed") {
                        player.speed += 40;
                    }

                }

                if (p.isDead) {
                    powerups.remove(p);
                }
            }

            //* Update damage part
            for (int i = 0; i < dParts.size(); i++) {
                DamagePart d = dParts.get(i);

                d.update();

                if (d.isDead) {
                    dParts.remove(i);
                }
            }

            //* Update destruct part
            for (int i = 0; i < dtParts.size(); i++) {
                DestructPart d = dtParts.get(i);

                d.update();
            }

            //* Update all bullets
            for (int i = 0; i < bullets.size(); i++) {
                // get bullet
                Bullet b = bullets.get(i);

                // update bullet
                b.update();

                // check player bullets
                if (b.playerFired) {

                    // check bullet collision on each enemy
                    for (int v = 0; v < enemies.size(); v++) {
                        // get enemy
                        Enemy e = enemies.get(v);

                        // check bullet collision on the enemy with the bullet
                        if (checkBulletCollision(b, e)) {

                            // hurt enemy
                            e.damageCooldown = .1f;

                            // destroy bullet
                            b.isDead = true;

                            // lower health
                            e.health -= b.damage;

                            // if health is 0 or lower, delete tank
                            if (e.health <= 0) {
                                // kill enemy
                                e.isDead = true;


                                // create 7 to 12 destruct parts flying out from the center of the enemy
                                for (int d = 0; d < random(7, 12); d++) {
                                    // create a part
                                    DestructPart dt = new DestructPart(e.pos.x, e.pos.y, e);

                                    // add part to array
                                    dtParts.add(dt);

                                }
                            } 


                            // create 7 damage parts released from the x, y of the bullet
                            for (int t = 0; t < 7; t++) {
                                // damage parts fly back against the bullet direction
                                float targetAngle = b.angle + radians(180);

                                // create a part
                                DamagePart d = new DamagePart(b.pos.x, b.pos.y, targetAngle, e);

                                // add part to array
                                dParts.add(d);
                            }

                            // create 13 smoke particles that are released from the x, y of the bullet
                            for (int x = 0; x < 13; x++) {
                                // create smoke from hitting tank
                                Smoke s = new Smoke(b.pos.x, b.pos.y);
                                smokes.add(s);
                            }
                        }
                    }

                } else if (!b.playerFired) {

                    // check bullet collision on the player with the bullet
                    if (checkBulletCollision(b, player)) {

                        // hurt player
                        player.damageCooldown = .1f;

                        // destroy bullet
                        b.isDead = true;

                        // lower health and destroy
                        player.health -= b.damage;

                        // if health is 0 or lower, delete tank
                        if (player.health <= 0 && !player.isDead) {
                            // The isDead check makes death trigger once, even if more bullets hit
                            // the wreck.
                            player.isDead = true;
                            deathCountdown = 4;

                            // create 7 to 12 destruct parts flying out from the center of the player
                            for (int d = 0; d < random(7, 12); d++) {
                                // create a part
                                DestructPart dt = new DestructPart(player.pos.x, player.pos.y);

                                // add part to array
                                dtParts.add(dt);

                            }
                        } 

                        // create 7 damage parts released from the x, y of the bullet
                        for (int t = 0; t < 7; t++) {
                            // damage parts fly back against the bullet direction
                            float targetAngle = b.angle + radians(180);

                            // create a part
                            DamagePart d = new DamagePart(b.pos.x, b.pos.y, targetAngle);

                            // add part to array
                            dParts.add(d);
                        }
                    }
                }

                //* Check bullet collision on walls
                for (int z = 0; z < walls.size(); z++) {
                    // get wall
                    Wall w = walls.get(z);

                    // check bullet collision on the wall with the bullet
                    if (checkBulletCollision(b, w)) {

                        // destroy bullet
                        b.isDead = true;

                        // create 7 damage parts released near the x, y of the bullet
                        for (int t = 0; t < 7; t++) {
                            // calculate the position of damagepart relative to the bullet using polar coordinates
                            float targetAngle = b.angle + radians(180);
                            float eAngle = targetAngle + radians(90);

                            // create a part
                            DamagePart d = new DamagePart(b.pos.x - (10 * sin(eAngle)), b.pos.y - (10 * cos(eAngle)), targetAngle, w);

                            // add part to array
                            dParts.add(d);
                        }
                    }
                }

                // remove ded bullet
                if (b.isDead) {
                    bullets.remove(b);
                }
            }


            //* Update enemies
            for (int i = 0; i < enemies.size(); i++) {
                // get enemy
                Enemy e = enemies.get(i);
                
                // update enemy
                e.update();

                // display dust left by enemy
                if (e.eMoving && e.eDustCooldown <= 0) {
                    Smoke s = new Smoke(e.pos.x, e.pos.y, radians(180) + e.hullAngle);
                    smokes.add(s);
                    e.eDustCooldown = e.eDustRate;
                }

                //* Check enemy wall collisions
                for (int d = 0; d < walls.size(); d++) {
                    // get wall
                    Wall w = walls.get(d);
                    // Called for its push-out effect; the return value is not needed.
                    checkWallCollision(w, e);
                }


                // check if enemy is dead
                if (e.isDead) {
                    enemies.remove(e);
                }
            }

        }

        
        

  
        //? DRAW ----------------------------------------------------------------------------------------------------

        //* Display destruct parts
        for (int i = 0; i < dtParts.size(); i++) {
            // Draw order sets layering: destruct parts at the bottom, then powerups, smoke,
            // bullets, enemies, damage parts and the player, with walls over everything.
            DestructPart d = dtParts.get(i);

            d.draw();
        }

        //* Display powerups
        for (int i = 0; i < powerups.size(); i++) {
            PowerUp p = powerups.get(i);

            p.draw();
        }

        //* Display smoke
        for (int i = 0; i < smokes.size(); i++) {
            Smoke currentSmoke = smokes.get(i);

            currentSmoke.draw();
        }

        //* Display all bullets
        for (int i = 0; i < bullets.size(); i++) {
            // get bullet
            Bullet b = bullets.get(i);

            // shoot bullet
            b.draw();
        }

        //* Display enemies
        for (int i = 0; i < enemies.size(); i++) {
            // get enemy
            Enemy e = enemies.get(i);

            // display enemy
            e.draw();
        }

        //* Display damage parts
        for (int i = 0; i < dParts.size(); i++) {
            DamagePart d = dParts.get(i);

            d.draw();
        }

        //* Display player
        if (!player.isDead) player.draw();

        //* Display walls
        for (int i = 0; i < walls.size(); i++) {
            Wall w = walls.get(i);

            w.draw();
        }

        //* Display start countdown
        if (countdown >= 0 && paused) {
            rectMode(CENTER);
            textAlign(CENTER);

            fill(0);
    
            textSize(50);
            text("\""+currentLevel.name+"\"", width / 2, height / 6);
            textSize(30);
            text("LEVEL " + level, width / 2, (height / 6) / 2);

            textSize(100);
            text(parseInt(countdown), width/2, (height/2));
        }

        //* Display End Level Message
        if (endLevelCountdown >= 0 && levelComplete && !playerWon) {
            rectMode(CENTER);
            textAlign(CENTER);

            fill(0);
    
            textSize(50);
            text("WIN!", width / 2, height / 2);
        }

        //* Display Death message
        if (player.isDead && deathCountdown > 0) {
            rectMode(CENTER);
            textAlign(CENTER);

            fill(0);
    
            textSize(50);
            text("YOU DIED!", width / 2, height / 2);
        }

        if (playerWon && gameEndCountdown > 0) {
            rectMode(CENTER);
            textAlign(CENTER);

            fill(0);
    
            textSize(50);
            text("YOU WIN GAME!!!", width / 2, height / 2);

            // pause
            paused = true;
        }

        //* Display text
        rectMode(CORNER);
        textAlign(LEFT);
        fill(0);

        textSize(15);
        text("HEALTH: " + parseInt(player.health) + " / " + parseInt(player.maxHealth), 20, height - 40);
        text("SPEED: " + parseInt(player.speed), 20, height - 15);

        
        



        //? EXTRA -------------------------------------------------------------------------------------------------------
        // Check if death animation has finished
        
        if (deathCountdown <= 0 && player.isDead) {
            // Four seconds after dying, the game restarts from level 1.
            startNewGame();
        }

        // Check for level completion
        if (enemies.size() == 0 && !levelComplete && !playerWon) {
            // no more enemies to shoot at!
            println("All enemies destroyed!");

            levelComplete = true;
            endLevelCountdown = 4;
        }

        // If its a new level
        if (endLevelCountdown <= 0 && levelComplete) {
            levelComplete = false;
            levelFinished();
        }

        // if player won game
        if (gameEndCountdown <= 0 && playerWon) {
            startNewGame();
        }

        //* Draw instructions
        textSize(20);
        textAlign(TOP);
        textAlign(LEFT);
        text("LEFT CLICK: FIRE", 10, 20);
        text("RIGHT CLICK: MOVE", 10, 40);

        textSize(15);
        text("BLUE SQUARES GIVE SPEED", 10, 60);
        text("GREEN SQUARES HEAL", 10, 80);
    }
    
    //? METHODS
    public void spawnPlayer(PVector coordinates) {
        // spawn a new player at given coordinates
        player = new Player(coordinates.x, coordinates.y);
    }
    
    /**
     * Returns radians with 0 along +x. Screen y grows downward, so positive angles turn clockwise
     * on screen.
     */
    public float calcAngleToTarget(PVector currPos, PVector targetPos) {
        // calcs angle to target coordinates from current position
        return atan2(targetPos.y - currPos.y, targetPos.x - currPos.x);
    }

    public float calcDistance(PVector currPos, PVector targetPos) {
        // short distance calculator
        float xDis = targetPos.x - currPos.x;
        float yDis = targetPos.y - currPos.y;
        return sqrt((xDis * xDis) + (yDis * yDis));
    }

    /**
     * Circle test. Worked: a starting player's 6.5-px bullet against an aggression 1 enemy (20 ×
     * 1.5) hits within 3.25 + 15 = 18.25 px of the centre.
     */
    public boolean checkBulletCollision(Bullet b, Enemy e) {
        // get size/distance of their hitboxes
        float targetDist = (b.size / 2) + ((e.size * e.sizeMultiplier) / 2);

        // get x and y distance between the two centers and pythagoras
        float xDis = b.pos.x - e.pos.x;
        float yDis = b.pos.y - e.pos.y;
        float distance = sqrt((xDis * xDis) + (yDis * yDis));

        // is the distance between the center less than distance of the hitboxes?
        if (distance < targetDist) {
            // theres a collision
            return true;
        }

        // no collision
        return false;
    }

    /**
     * Worked: an aggression 5 bullet is 5 × 3 = 15 px, so against the starting player (20 × 1.3)
     * the hit radius is 7.5 + 13 = 20.5 px.
     */
    public boolean checkBulletCollision(Bullet b, Player p) {
        // get size/distance of their hitboxes
        float targetDist = (b.size / 2) + ((p.size * p.sizeMultiplier) / 2);

        // get x and y distance between the two centers and pythagoras
        float xDis = b.pos.x - p.pos.x;
        float yDis = b.pos.y - p.pos.y;
        float distance = sqrt((xDis * xDis) + (yDis * yDis));

        // is the distance between the center less than distance of the hitboxes?
        if (distance < targetDist) {
            // theres a collision
            return true;
        }

        // no collision
        return false;
    }
    
    
    /**
     * Axis-aligned box test with strict bounds. Wall.rotation is not considered, and neither is
     * the bullet's own size.
     */
    public boolean checkBulletCollision(Bullet b, Wall w) {
        // assume no collision (save onto isColliding variable)
        boolean isColliding = false;

        // is bullet x within the zone of the wall + half of wall size width?
        if (b.pos.x > w.pos.x - (w.size.x / 2) && b.pos.x < w.pos.x + (w.size.x / 2)) {
            // bullet is within x constraints

            // is bullet y within the zone of the wall + half of wall size height?
            if (b.pos.y > w.pos.y - (w.size.y / 2) && b.pos.y < w.pos.y + (w.size.y / 2)) {
                // bullet is within y constraints

                // collision
                isColliding = true;
            }
        }

        return isColliding;
    }

    /**
     * Uses the unscaled player size: a Health pickup (size 10) is collected within 10 + 5 = 15 px.
     */
    public boolean checkPlayerCollision(PowerUp p) {
        // get size/distance of their hitboxes
        float targetDist = (player.size / 2) + (p.size / 2);

        // is the distance between the center less than distance of the hitboxes?
        if (calcDistance(p.pos, player.pos) < targetDist) {
            // theres a collision
            return true;
        }

        // no collision
        return false;
    }

    /**
     * Only vertical separation is resolved. x is tested at the proposed position, but the y gap is
     * measured from the current position to the wall's centre line. Worked: a 20-high wall and the
     * unscaled 20-px player give 10 + 10 + 5 = 25, and on a hit the player is placed 26 px above
     * or below the wall centre.
     */
    public boolean checkWallCollision(Wall w, PVector newPos) {
        // assume no collision
        boolean isColliding = false;

        // is new x within the zone of the wall + half of wall width?
        if (newPos.x > w.pos.x - (w.size.x / 2) && newPos.x < w.pos.x + (w.size.x / 2)) {
            // is within wall x constraints

            // calculation for distance between wall and player, only for y
            float targetDistance = (w.size.y / 2) + (player.size / 2) + 5;

            // check if there is collision (current distance < target distance)
            isColliding = targetDistance > calcDistance(player.pos, new PVector(newPos.x, w.pos.y));

            // if there is collision, move to outside
            if (isColliding) {
                // if player's y is above wall center, set to above, else below
                if (player.pos.y < w.pos.y) {
                    player.pos.y = w.pos.y - targetDistance - 1;
                } else {
                    player.pos.y = w.pos.y + targetDistance + 1;
                }
            }
        }

        return isColliding;
    }

    /**
     * Unlike the player version, the enemy is nudged by one frame of its own speed instead of
     * being snapped outside. It also uses the unscaled 20-px size, so the threshold is 25 for a
     * 20-high wall.
     */
    public boolean checkWallCollision(Wall w, Enemy e) {
        // load in newpos
        PVector newPos = e.pos;

        // assume no collision
        boolean isColliding = false;

        // is enemy x within the zone of the wall + half of wall width?
        if (newPos.x > w.pos.x - (w.size.x / 2) && newPos.x < w.pos.x + (w.size.x / 2)) {
            // is within wall x constraints

            // calculation for distance between wall and enemy, only for y
            float targetDistance = (w.size.y / 2) + (e.size / 2) + 5;

            // check if there is collision (current distance < target distance)
            isColliding = targetDistance > calcDistance(newPos, new PVector(newPos.x, w.pos.y));

            // if there is collision, push away from the wall
            if (isColliding) {
                // if enemy's y is above wall center, push up, else down
                if (newPos.y < w.pos.y) {
                    e.pos.y -= e.speed * dt;
                } else {
                    e.pos.y += e.speed * dt;
                }
            }
        }

        return isColliding;
    }

    //? INPUT

    public void mousePressed() {

        // Called when mouse goes down
        if (mouseButton == LEFT) {
            // Left click is being held
            leftPressed = true;
        }
        // mousePos is a new vector each unpaused frame, so the target is a fixed point, not one
        // that follows the cursor. The !paused check also means mousePos has been set before it is
        // used here.
        if (mouseButton == RIGHT) {
            // Right click is being held!
            rightPressed = true;

            // Right click was pressed, can follow is true and game is running
            if (canFollow && !paused) {
                // Update the tanks destination to be right here!
                player.target = mousePos;

                // Player is following you until you let go of mouse
                canFollow = false;
            }
        }
    }


    public void mouseReleased() {

        // Called when mouse goes up
        if (mouseButton == LEFT) {
            // Left click is NOT being held
            leftPressed = false;

            // Canfire is back on! You can fire again!
            canFire = true;
        }
        if (mouseButton == RIGHT) {
            // Right click can set a new destination again
            canFollow = true;

            // Right click is NOT being held
            rightPressed = false;
        }
    }

    //? GAME FLOW

    public void startNewGame() {
        println("Starting a new game...");

        // new player in the middle, back to the first level
        spawnPlayer(new PVector(width / 2, height / 2));
        level = 0;
        // spawnPlayer must run first because loadNextLevel writes player.pos and player.target. A
        // fresh Player also resets health, speed and size bonuses.
        loadNextLevel();

        // start countdown
        countdown = 3;
        cdTimer = 1;
        paused = true;
        playerWon = false;
    }

    /**
     * Levels are numbered 1 to 6, so finishing level 6 makes level + 1 equal 7 and wins the game.
     * Otherwise the same player, with its health and power-ups, carries into the next level.
     */
    public void levelFinished() {
        // after the last level the game is won
        if (level + 1 == 7) {
            playerWon = true;
            gameEndCountdown = 4;
        } else {
            loadNextLevel();
            countdown = 3;
            cdTimer = 1;
            paused = true;
        }
    }

    public void loadNextLevel() {
        level++;
        currentLevel = new Level(level);
        println("Loading level " + level + ": '" + currentLevel.name + "'");

        // take over level contents
        enemies = currentLevel.enemies;
        walls = currentLevel.walls;
        powerups = currentLevel.powerups;

        // move player to spawn and stop it there
        player.pos = currentLevel.spawn;
        player.target = player.pos;

        // clear leftover particles and bullets
        smokes = new ArrayList<Smoke>();
        dParts = new ArrayList<DamagePart>();
        dtParts = new ArrayList<DestructPart>();
        bullets = new ArrayList<Bullet>();
    }

    /**
     * millis() counts milliseconds since start, so dt is in seconds: a 16 ms frame gives 0.016.
     * prevTime starts at 0, so the first frame's dt spans all time since launch.
     */
    public void calcDeltaTime() {
        // seconds passed since the last frame
        float currTime = millis();
        dt = (currTime - prevTime) / 1000;
        prevTime = currTime;
    }

    /**
     * Level layouts are computed from these dimensions.
     */
    public void settings() {  size(800, 800); }
    //? Class declareations (at bottom)
	class Bullet {
        PVector pos = new PVector();
        float speed; 
        float angle;
        boolean playerFired;
        boolean isDead = false;
        
        float size = 5;
        float damage;
    
        /**
         * Callers pass turret angles stored 90° less than the aim direction, to match a cannon
         * drawn along local +y. Adding 90° here turns the angle back into the world travel
         * direction.
         */
        Bullet(float xPos, float yPos, float newSpeed, float newAngle, boolean newPlayerFired, float multiplier) {
            pos.x = xPos;
            pos.y = yPos;
            
            // set speed
            speed = newSpeed;
    
            // set angle and rotate to be directly out of front of tank
            angle = newAngle + radians(90);
    
            // determine if player bullet for reverse collision
            playerFired = newPlayerFired;
            
            // scale bullet with tank size
            size *= multiplier;

            // set damage based on who fired
            if (newPlayerFired && cheats) {
                // Worked: an enemy with 100 health falls to three normal player shots. The
                // player's 100 health survives five enemy shots of 17 and goes on the sixth.
                damage = 200;
            } else if (newPlayerFired) {
                damage = 35;
            } else {
                damage = 17;
            }
        }
    
    
        public void update() {
            // calculations for movement with direction of turret
            pos.x += speed * cos(angle) * dt;
            pos.y += speed * sin(angle) * dt;
        }
    
        public void draw() {
            // set bullet fill
            fill(0);
    
            // start rotation
            pushMatrix();
    
            // rotate around the center of the bullet
            translate(pos.x, pos.y);
            rotate(angle);
    
            // draw bullet
            rect(0, 0, size, (size * .7f));
    
            // end rotation
            popMatrix();
        }
    }

    /**
     * Square debris from a hit, tinted with the hit object's colour. It spins, shrinks and is
     * removed once its size reaches 0.
     */
    class DamagePart {
        float xPos;
        float yPos;
        
        float angle;
        float rotMax;
        float rotation;
        float speed;
        float decay;
        float fadeRate;
        float transparency;
        float size;
        float direction;
        
        boolean isDead;

        int fillColor;

        DamagePart(float newXPos, float newYPos, float newDirection, Enemy e) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(100, 200);
            decay = 12;
            fadeRate = 300;
            transparency = random(200, 255);
            size = random(2, 5);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            direction = newDirection + radians(random(-360, 360));;
            // fill color
            fillColor = e.fillColor;
        }

        DamagePart(float newXPos, float newYPos, float newDirection) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(100, 200);
            decay = 12;
            fadeRate = 300;
            transparency = random(200, 255);
            size = random(2, 5);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            direction = newDirection + radians(random(-360, 360));;
            // fill color
            fillColor = player.fillColor;
        }

        DamagePart(float newXPos, float newYPos, float newDirection, Wall w) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(100, 200);
            decay = 12;
            fadeRate = 300;
            transparency = random(200, 255);
            size = random(2, 5);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            direction = newDirection + radians(random(-360, 360));;
            // fill color
            fillColor = w.fillColor;
        }


        public void update() {
            // Keep spinning!
            angle += rotation * dt;

            // Lose transparency
            transparency -= fadeRate * dt;

            // Shrink
            size -= decay * dt;

            // Move in direction
            xPos += speed * cos(direction) * dt;
            yPos += speed * sin(direction) * dt;

            // Worked: size starts at 2 to 5 and shrinks 12 per second, so a part lasts about 0.17
            // to 0.42 s.
            if (size <= 0) {
                // mark for deletion
                isDead = true;
            }
        }

        public void draw() {
            // fill with the color of the hit object
            fill(fillColor);

            // black outlines
            stroke(0);
            
            // calculate position for rotating part
            pushMatrix();
            
            // rotate
            translate(xPos, yPos);
            rotate(angle);
            rect(0, 0, size, size);
            popMatrix();
            
            noTint();
        }
    }

    /**
     * Wreck debris that spins and slows but never sets isDead, so its list is only cleared by
     * loadNextLevel.
     */
    class DestructPart {
        float xPos;
        float yPos;
        
        float angle;
        float rotMax;
        float rotation;
        float speed;
        float decay;
        float fadeRate;
        float transparency;
        float size;
        float direction;
        
        boolean isDead;

        int fillColor;

        /**
         * Size is 30% to 70% of the unscaled 20-px player size (6 to 14 px), whichever tank is
         * destroyed.
         */
        DestructPart(float newXPos, float newYPos, Enemy e) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(100, 300);
            decay = .9f;
            fadeRate = 300;
            transparency = random(200, 255);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            direction = radians(random(-360, 360));
            // fill color
            fillColor = e.fillColor;
            // size = player.size 30 to 70% of
            size = random((player.size * .3f), (player.size * .7f));
        }

        DestructPart(float newXPos, float newYPos) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(100, 300);
            decay = .9f;
            fadeRate = 300;
            transparency = random(200, 255);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            direction = radians(random(-360, 360));
            // fill color
            fillColor = player.fillColor;
            // size = player.size 30 to 70% of
            size = random((player.size * .3f), (player.size * .7f));
        }

        public void update() {
            // Move in direction and decelerate
            speed *= decay;
            xPos += speed * cos(direction) * dt;
            yPos += speed * sin(direction) * dt;
        }

        public void draw() {
            // fill with the color of the destroyed tank
            fill(fillColor);

            // black outlines
            stroke(0);
            
            // calculate position for rotating part
            pushMatrix();
            
            // rotate
            translate(xPos, yPos);
            rotate(angle);
            rect(0, 0, size, size);
            popMatrix();
            
            noTint();
        }
    } 


    /**
     * State machine: Search picks a target (the player's current position or a random point) and
     * goes to Tracking. Tracking either backs off, strafes or switches to Aim, and Aim fires one
     * shot and returns to Search. Each step waits actionCooldown.
     */
    class Enemy {
        PVector pos; // Position
        float hullAngle; // Hull angle (hull facing)
        float turretAngle; // Turret angle (can aim turret independantly form hull)
        float size = 20; // Hull size
        float sizeMultiplier; // Size multiplier (final size updated by multiplying by this number)
        
        PVector target; // New location currently moving to
        
        PVector aimTarget; // Target for aiming turret
        float targetTurretAngle; // Turret can aim in a different direction than the hull
        
        float targetAngle; // Angle to the current target (used for hull facing)
        float speed; // Speed of enemy
        float sweetSpot; // Ideal distance from player
        float tolerance = 10; // How close Im allowed to get to target
        float actionCooldown = 0; // Wait until this reaches 0 to pick new action (random decision timer)
        
        boolean isDead = false; // Used for when an enemy is dead
        
        boolean eMoving = false; // Is enemy moving? (used to show dust)
        float eDustRate = 1/30f; // How quickly to update the particles to be displayed
        float eDustCooldown = 0; // Wait until this reaches 0 to place new dust

        float damageCooldown = 0; // Time until enemy stops being red

        float aggression; // Aggression level (ai nextmove speed)

        float health = 100; // Enemy health

        String state; // State of ai

        int fillColor = 0xffFFFFFF; // Color of enemy

        Enemy(float xPos, float yPos, float newAggression) {
            // Create new enemy
            pos = new PVector(xPos, yPos);

            // Worked: aggression 1 moves at 100 px/s, 2 at 130 and 5 at 220. Below, aggression 3
            // becomes 160 / 2 = 80 and 4 becomes 190 × 0.8 = 152.
            speed = 70 + (30 * newAggression);

            sizeMultiplier = 1;

            // Random 30 to 100 px. Closer than this, the enemy backs off 100 to 200 px directly
            // away from the player.
            sweetSpot = random(30, 100);

            // State starts off at search (searching for player)
            state = "Search";

            // 1 - 5 aggression (higher aggression = shorter time until next action decided)
            aggression = newAggression;

            // Values other than 2 to 5, including 1, take the final branch: white, multiplier 1.5
            // and 100 health.
            if (newAggression == 5) {
                // Max level
                fillColor = 0;
                sizeMultiplier = 3;
                // 100 × 2.5 = 250 health, which takes eight normal 35-damage player shots.
                health *= 2.5f;
            } else if (newAggression == 2) {
                // Med level
                fillColor = 0xffEAD400;
                sizeMultiplier = 1.2f;
            } else if (newAggression == 3) {
                // Big and slow
                fillColor = 0xff5EA24A;
                sizeMultiplier = 2.4f;
                speed /= 2;
                // 300 health, which takes nine normal player shots.
                health *= 3;
            } else if (newAggression == 4) {
                fillColor = 0xff55B2EA;
                sizeMultiplier = 1.8f;
                speed *= .8f;
                health *= 1.5f;
            } else {
                sizeMultiplier = 1.5f;
            }

        }

        /**
         * Cooldowns keep falling below 0 without limit; the checks use <= 0.
         */
        public void update() {
            // Lower the smoke cooldown
            eDustCooldown -= dt;

            // Lower action cooldown
            actionCooldown -= dt;

            // lower damage cooldown
            damageCooldown -= dt;
            
            //! AI CALCS
            // If previous state has timed out
            if (actionCooldown <= 0) {
                // If state is currently searching
                if (state == "Search") {
                    // Pick tracking player or moving elsewhere
                    if (random(1, 3) >= 2) {
                        // Pick tracking player
                        target = player.pos;
                    } else {
                        // Pick random location

                        // Update the target location to be random
                        target = new PVector(random(width), random(height));
                    }

                    state = "Tracking";
                    // Worked: aggression 1 draws random(10, 60), giving 500/10/10 = 5 s down to
                    // 500/60/10 ≈ 0.83 s. Aggression 5 draws random(50, 60), giving 1 s to 0.83 s,
                    // so higher aggression shortens the wait.
                    actionCooldown = (500/random(aggression * 10, 60) / 10);
                } else if (state == "Tracking") {
                    // If too close to player, run away else, pick either attack or strafe (each 50/50)
                    if (calcDistance(pos, player.pos) < sweetSpot) {
                        // Too close to player? run away
                        float oppAngle = calcAngleToTarget(pos, player.pos) + radians(180);
                        target = new PVector(pos.x + random(100, 200) * cos(oppAngle), pos.y + random(100, 200) * sin(oppAngle));
                        // Same formula with 60 instead of 500: aggression 1 waits only 0.1 to 0.6
                        // s, so backing off is re-evaluated quickly.
                        actionCooldown = (60/random(aggression * 10, 60) / 10);
                    } else {
                        // Good distance for player, move on random outcome
                        if (random(1, 3) >= 2) {
                            // Attack went off
                            eMoving = false;

                            state = "Aim";
                            actionCooldown = (60/random(aggression * 10, 60) / 10);

                            if (aggression == 5) {
                                // Aggression 5 skips the wait and fires on the frame after
                                // choosing to aim.
                                actionCooldown = 0;
                            }
                        } else {
                            // randomly strafe
                            target = new PVector(random(width), random(height));
                            state = "Tracking";
                            actionCooldown = (500/random(aggression * 10, 60) / 10);
                        }
                    }
                } else if (state == "Aim" && !player.isDead) {
                    // Shoot!
                    Bullet b = new Bullet(pos.x, pos.y, 250, turretAngle, false, sizeMultiplier);
                    // Enemy shots fly at 250 px/s, against the player's 400.
                    bullets.add(b);

                    // Create smoke
                    for (int i = 0; i < 7; i++) {
                        // Calculate the position of smoke relative to the center using polar coordinates
                        float smokePosAngle = turretAngle + radians(90);
                        Smoke s = new Smoke(pos.x + (20 * cos(smokePosAngle)), pos.y + (20 * sin(smokePosAngle)), turretAngle);
                        smokes.add(s);
                    }

                    // After a shot the enemy waits 1 s and restarts from Search.
                    state = "Search";
                    actionCooldown = 1;
                }

                
                // If the state has timed out, update target since could have changed since last update
                targetAngle = calcAngleToTarget(pos, target);
            }


            //* Update cannon angle
            turretAngle = calcAngleToTarget(pos, player.pos) - radians(90);


            // MOVEMENTS
            if (state == "Tracking" && (calcDistance(pos, target) > tolerance)) {
                // Is enemy not close to location??
                eMoving = true;

                // Update the hull angle to be pointing at the target
                hullAngle = targetAngle - radians(90);

                // Move in direction of angle to target
                pos.x +=  (speed * cos(targetAngle)) * dt;
                // Heading uses targetAngle from the last decision, so between decisions the enemy
                // keeps a straight line even if its target point moves.
                pos.y +=  (speed * sin(targetAngle)) * dt;
            } else {
                // Outside Tracking, or within tolerance (10 px) of the target, the enemy stands
                // still and emits no dust.
                eMoving = false;
            }

        }

        public void draw() {
            // mode as center
            rectMode(CENTER);

            // update size with multiplier
            float newSize = size * sizeMultiplier;

            // start rotation
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(hullAngle);
            
            // set wheel fill
            if (damageCooldown <= 0) {
                stroke(0);
                fill(0);
            } else {
                noStroke();
                fill(0xffFF0000);
            }

            // Draw wheels 
            rect(newSize / 3, 0, newSize * .2f, newSize + (newSize * .05f));
            rect(-newSize / 3, 0, newSize * .2f, newSize + (newSize * .05f));

            // set hull fill
            if (damageCooldown <= 0) {
                fill(fillColor);
                stroke(0);
            } else {
                fill(0xffFF0000);
                noStroke();
            }

            // Draw hull
            rect(0, 0, newSize * .8f, newSize);

            // end hull rotation
            popMatrix();

            // start rotating cannon to angle !!
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(turretAngle);

            // draw cannon
            rect(0, newSize / 4, newSize * .15f, newSize);

            // end cannon rotation
            popMatrix();

            // start rotating turret
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(turretAngle);

            // draw turret
            rect(0, 0, newSize / 2, newSize / 2);

            // end turret rotation
            popMatrix();
        }
    }

    class Level {
        String name;
        /**
         * Filled by the constructor and then taken over by the game. A number without a case
         * leaves name and spawn null and the lists empty.
         */
        ArrayList<Enemy> enemies = new ArrayList<Enemy>();
        ArrayList<Wall> walls = new ArrayList<Wall>();
        ArrayList<PowerUp> powerups = new ArrayList<PowerUp>();
        PVector spawn;

        Level(int num) {
            // select level based off given int
            if (num == 1) {
                // level 1
                name = "Duel";
                // width and height are ints, so these divisions truncate; at 800×800 the spawn is
                // (400, 600).
                spawn = new PVector(width / 2, (height / 4) * 3);

                Enemy e1 = new Enemy(width / 2, height / 4, 1);
                enemies.add(e1);

            } else if (num == 2) {
                // level 2
                name = "Double Trouble";

                spawn = new PVector(width / 2, (height / 4) * 3);

                // create walls
                Wall w1 = new Wall(width / 2, height / 2, 200, 20, 0);
                walls.add(w1);

                Enemy e1 = new Enemy((width / 4), (height / 4), 1);
                enemies.add(e1);
                Enemy e2 = new Enemy((width / 4) * 3, (height / 4), 1);
                enemies.add(e2);

                // health
                PowerUp p1 = new PowerUp((width / 6), (height / 2), "Health");
                powerups.add(p1);

                // speed
                PowerUp p2 = new PowerUp((width / 6) * 5, (height / 2), "Speed");
                powerups.add(p2);
            } else if (num == 3) {
                // level 3
                name = "Yellow White Yellow";

                // place player in middle
                spawn = new PVector(width / 2, height / 2);

                // create walls
                Wall w1 = new Wall((width / 2) + (width / 4), (height / 2) + (height / 6), 200, 20, 0);
                walls.add(w1);
                Wall w2 = new Wall(width / 2, (height / 2) - (height / 6), 200, 20, 0);
                walls.add(w2);
                Wall w3 = new Wall((width / 2) - (width / 4), (height / 2) + (height / 6), 200, 20, 0);
                walls.add(w3);

                // powerups
                PowerUp p1 = new PowerUp((width / 6), (height / 2), "Health");
                powerups.add(p1);
                PowerUp p2 = new PowerUp((width / 6) * 5, (height / 2), "MaxHealth");
                powerups.add(p2);


                // create enemies
                Enemy e1 = new Enemy((width / 4), (height / 4), 2);
                enemies.add(e1);
                Enemy e2 = new Enemy((width / 4) * 3, (height / 4), 2);
                enemies.add(e2);
                Enemy e3 = new Enemy((width / 2), (height / 2) + (height / 3), 1);
                enemies.add(e3);
            } else if (num == 4) {
                // level 4
                name = "Mean Green Machine";

                // place player in bottom middle
                spawn = new PVector(width / 2, height - (height / 5));

                // create walls
                Wall w1 = new Wall(width - (width / 4), height / 2, 200, 20, 0);
                walls.add(w1);
                Wall w2 = new Wall(width / 4, height / 2, 200, 20, 0);
                walls.add(w2);

                // powerups (top left - speed, top right - health)
                PowerUp p1 = new PowerUp((width / 8), (height / 8), "Speed");
                powerups.add(p1);
                PowerUp p2 = new PowerUp((width / 8) * 7, (height / 8), "Health");
                powerups.add(p2);

                // create enemies
                Enemy e1 = new Enemy((width / 2), (height / 4), 3);
                enemies.add(e1);
                Enemy e2 = new Enemy((width / 4), (height / 4), 2);
                enemies.add(e2);
                Enemy e3 = new Enemy((width / 4) * 3, (height / 4), 1);
                enemies.add(e3);
            } else if (num == 5) {
                // level 5
                name = "Five";

                // place player at top middle
                spawn = new PVector(width / 2, height / 6);

                // walls
                Wall w1 = new Wall(width / 2, height / 3, 250, 20, 0);
                walls.add(w1);
                Wall w2 = new Wall(width / 2, (height / 3) * 2, 250, 20, 0);
                walls.add(w2);
                Wall w3 = new Wall(width / 7, (height / 2), 300, 20, 0);
                walls.add(w3);
                Wall w4 = new Wall((width / 7) * 6, (height / 2), 300, 20, 0);
                walls.add(w4);

                // powerups (middle bottom - max health)
                PowerUp p1 = new PowerUp((width / 2), (height / 8) * 7, "MaxHealth");
                powerups.add(p1);

                // create enemies
                Enemy e1 = new Enemy((width / 4), (height / 4) * 3, 4);
                enemies.add(e1);
                Enemy e2 = new Enemy((width / 4) * 3, (height / 4) * 3, 4);
                enemies.add(e2);

                Enemy e3 = new Enemy((width / 4), (height / 4), 1);
                enemies.add(e3);
                Enemy e4 = new Enemy((width / 4) * 3, (height / 4), 1);
                enemies.add(e4);

                Enemy e5 = new Enemy((width / 2), (height / 2), 2);
                enemies.add(e5);
            } else if (num == 6) {
                // level 6
                name = "null";

                // place player in middle
                spawn = new PVector(width / 2, height / 2);

                Enemy e1 = new Enemy((width / 2), (height / 4), 1);
                enemies.add(e1);

                // walls
                Wall w1 = new Wall(width / 2, height / 3, 250, 20, 0);
                walls.add(w1);
                Wall w2 = new Wall(width / 2, (height / 3) * 2, 250, 20, 0);
                walls.add(w2);

                // powerups (middle bottom and middle top - speed)
                PowerUp p1 = new PowerUp((width / 2), (height / 8) * 7, "Speed");
                powerups.add(p1);
                PowerUp p2 = new PowerUp((width / 2), (height / 8), "Speed");
                powerups.add(p2);


                // At 800 px wide these enemies start at x = -400 and x = 1200, outside the window.
                Enemy e2 = new Enemy((width) - (width * 1.5f), (height / 4), 5);
                enemies.add(e2);
                Enemy e3 = new Enemy((width)  * 1.5f, (height / 4), 5);
                enemies.add(e3);
                Enemy e4 = new Enemy((width) - (width * 1.5f), (height / 4) * 3, 5);
                enemies.add(e4);
                Enemy e5 = new Enemy((width)  * 1.5f, (height / 4) * 3, 5);
                enemies.add(e5);

            }
        }
    }

    class Player {
        PVector pos; // Position
        float hullAngle; // Hull angle (hull facing)
        float turretAngle; // Turret angle (can aim turret independantly form hull)
        float size = 20; // Hull size
        float sizeMultiplier; // Size multiplier (final size updated by multiplying by this number)

        float maxHealth = 100;
        /**
         * Field initializers run in order, so health starts at 100.
         */
        float health = maxHealth;
        
        PVector target; // New location currently moving to
        float targetAngle; // Used for hull facing
        float targetTurretAngle; // Used for turret facing
        
        float speed; // Speed of hull movement
        float turnSpeed;// Speed of hull turning
        float turretSpeed; // Speed of turret turning

        boolean isDead;

        float damageCooldown = 0f;

        int fillColor = 0xffC8C8C8;

        Player(float xPos, float yPos) {
            pos = new PVector(xPos, yPos);

            speed = 80;

            // Base drawn size is 20 × 1.3 = 26 px.
            sizeMultiplier = 1.3f;

            turretSpeed = 1.0f;

            // loadNextLevel replaces this target with the spawn point.
            target = new PVector(width / 2, height / 2);
            
            // cheats is read only here and in Bullet, so changing it mid-game affects only new
            // tanks and bullets.
            if (cheats) {
                // increase speed and maxhealth
                speed = 200;
                maxHealth = 600;
                health = 600;
            }
        }

        /**
         * Moves straight toward target at speed px/s and stops within 3 px; the turret always
         * faces the mouse.
         */
        public void update() {
            // lower damage cooldown
            damageCooldown -= dt;

            targetAngle = calcAngleToTarget(pos, target);
            // Subtracting 90° matches the drawing, where the cannon rect extends along the local
            // +y axis. Bullet and the muzzle smoke add the 90° back.
            targetTurretAngle = calcAngleToTarget(pos, mousePos) - radians(90);

            // Update the turret angle to be pointing at the mouse pos
            turretAngle = targetTurretAngle;
            
            // Is player not close to mouse pos / not moving?
            if (calcDistance(pos, target) > 3) {
                // Keep track of moves
                PVector newMove = new PVector();

                // Calculate what my move would be
                newMove.x = pos.x +  speed * (cos(targetAngle)) * dt;
                newMove.y = pos.y +  speed * (sin(targetAngle)) * dt;
                
                // Calculate what the reverse my move would be
                PVector inverse = new PVector();
                
                inverse.x = pos.x -  speed * (cos(targetAngle)) * dt;
                inverse.y = pos.y -  speed * (sin(targetAngle)) * dt;

                // Assume I can move
                boolean canMove = true;

                // Loop through walls
                for (int i = 0; i < walls.size(); i++) {
                    // Check wall
                    if (checkWallCollision(walls.get(i), newMove)) {
                        // Theres a collision, I cant move!
                        canMove = false;
                    }
                }

                // pos is replaced with a new vector rather than changed in place, so anything
                // still holding the old vector (an enemy target, the level spawn) keeps the
                // earlier point. Any one wall reporting a collision blocks the whole step, and
                // that wall check has already pushed pos.y out.
                if (canMove) {
                    // show dust
                    moving = true;

                    // Move in direction of angle to target
                    pos = newMove;
                }

                // Update the hull angle to be pointing at the target
                hullAngle = targetAngle - radians(90);
                
            } else {
                moving = false;
            }

        }
    
        public void draw() {
            // mode as center
            rectMode(CENTER);

            // set tank fill
            if (damageCooldown <= 0) {
                fill(fillColor);

                // black outlines
                stroke(0);
            } else {
                noStroke();
                fill(0xffFF0000);
            }

            // update size with multiplier
            float newSize = size * sizeMultiplier;

            // start rotation
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(hullAngle);

            // set wheel fill
            if (damageCooldown <= 0) {
                fill(0);
            }

            // Draw wheels
            rect(newSize / 3, 0, newSize * .2f, newSize + (newSize * .05f));
            rect(-newSize / 3, 0, newSize * .2f, newSize + (newSize * .05f));

            // set hull fill
            if (damageCooldown <= 0) {
                fill(fillColor);
            }

            // Draw hull
            rect(0, 0, newSize * .8f, newSize);

            // end hull rotation
            popMatrix();

            // start rotating cannon to angle !!
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(turretAngle);

            // draw cannon
            rect(0, newSize / 4, newSize * .15f, newSize);

            // end cannon rotation
            popMatrix();

            // start rotating turret
            pushMatrix();

            // rotate around the center of the tank (does center by default, nice!)
            translate(pos.x, pos.y);
            rotate(turretAngle);

            // draw turret
            rect(0, 0, newSize / 2, newSize / 2);

            // end turret rotation
            popMatrix();
        }
    }

    /**
     * An unknown type leaves size 0 and fillColor 0, so the pickup draws as a dot and is collected
     * only within 10 px of its centre.
     */
    class PowerUp {
        PVector pos;
        String type;
        float size;
        int fillColor;

        boolean isDead;

        PowerUp(float xPos, float yPos, String newType) {
            pos = new PVector(xPos, yPos);
            type = newType;

            // load in type settings
            if (type == "MaxHealth") {
                size = 20;
                fillColor = 0xff10FF00;
            } else if (type == "Health") {
                size = 10;
                fillColor = 0xff10FF00;
            } else if (type == "Speed") {
                size = 15;
                fillColor = 0xff00C5FF;
            }
        }

        public void draw() {
            // mode as center
            rectMode(CENTER);

            // black outlines
            stroke(0);

            // set powerup fill
            fill(fillColor);
            
            // draw the collectible
            rect(pos.x, pos.y, size, size);
        }
    }

    /**
     * Square puff that spins, grows and fades, and is removed once transparency reaches 0.
     */
    class Smoke {
        float xPos;
        float yPos;

        float angle;
        float rotMax;
        float rotation;
        float speed;
        float decay;
        float fadeRate;
        float transparency;
        float size;
        float direction;
        
        boolean isDead;

        Smoke(float newXPos, float newYPos, float newDirection) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(10, 50);
            decay = .1f;
            fadeRate = 300;
            transparency = random(200, 255);
            size = random(5, 10);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            // The random 20° to 160° offset centres the drift 90° past newDirection. Callers pass
            // angles already 90° less than a facing, so hull dust (hullAngle + 180°) drifts
            // backwards and muzzle smoke drifts forwards, each within 70° of that line.
            direction = newDirection + radians(random(20, 160));;
        }

        Smoke(float newXPos, float newYPos) {
            // predetermined values
            angle = radians(random(360));
            rotMax = 100;
            rotation = radians(random(-rotMax, rotMax));
            speed = random(10, 50);
            decay = .1f;
            fadeRate = 300;
            transparency = random(200, 255);
            size = random(5, 10);
            isDead = false;

            // assigned values
            xPos = newXPos;
            yPos = newYPos;
            // Hit smoke has no base direction and spreads evenly.
            direction = radians(random(360));;
        }


        public void update() {
            // Keep spinning!
            angle += rotation * dt;

            // Lose transparency
            transparency -= fadeRate * dt;

            // Grow
            size *= (1 + (decay * dt));

            // Move in direction
            xPos += speed * cos(direction) * dt;
            yPos += speed * sin(direction) * dt;

            // Worked: starting at 200 to 255 and fading 300 per second, smoke lives about 0.67 to
            // 0.85 s, growing 10% per second meanwhile.
            if (transparency <= 0) {
                // mark for deletion
                isDead = true;
            }
        }

        public void draw() {
            // show smoke with transparency
            fill(0xffD3D3D3, transparency);
            
            // disable outlines
            noStroke();
            
            // calculate position for rotating smoke
            pushMatrix();
            
            // rotate
            translate(xPos, yPos);
            rotate(angle);
            rect(0, 0, size, size);
            popMatrix();
            
            noTint();
        }
    }

    /**
     * Axis-aligned block: collision code treats pos as the centre and size as the full width and
     * height.
     */
    class Wall {
        PVector pos;
        PVector size;
        float rotation;
        int fillColor = 230;

        Wall(float xPos, float yPos, float xSize, float ySize, float rot) {
            // Create new wall
            pos = new PVector(xPos, yPos);
            size = new PVector(xSize, ySize);
            rotation = rot;
        }

        public void draw() {
            // use rectmode center and stroke and fill
            rectMode(CENTER);
            stroke(0);
            // Resets the stroke weight for shapes drawn later.
            strokeWeight(2);
            fill(fillColor);

            pushMatrix();

            // Translate to origin
            translate(pos.x, pos.y);

            rotate(rotation);

            // draw the wall
            rect(0, 0, size.x, size.y);

            // end
            popMatrix();
        }
    }

    public static void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "Minitank" };
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
	
}
