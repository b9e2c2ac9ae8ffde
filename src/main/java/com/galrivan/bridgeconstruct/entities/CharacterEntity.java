package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.Animation;
import com.galrivan.bridgeconstruct.AnimationFrame;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Timer;

public class CharacterEntity extends PhysicsEntity {

    // Static fields
    public static String[] VictoryMessageList = new String[]{
        "Woohoo!",
        "I Rock!",
        "That was easy!",
        "Yay!",
        ":)"
    };
    public static BitmapFont font = null;
    public static Sound SplashSound = null;
    public static Sound StepSound = null;
    public static Sound FinishSound = null;
    public static Sound SpawnSound = null;
    public static Sound Hurt1Sound = null;
    public static Sound Hurt2Sound = null;
    // Local fields
    private static float characterSpeed = 0;
    private boolean move;
    private Timer portalDelay;
    private boolean spawned;
    private boolean stepSoundPlayed;
    private boolean alive;
    private boolean splash;
    private boolean stop;
    private boolean kill;
    private int direction;
    /**
     * Driving force factor. It starts at 600, rises by 20 up to 1000 and falls by 5 down to 200,
     * so it stays within 200..1000.
     */
    private int speed;
    private boolean flyUp;
    private boolean isOnGround;
    /**
     * The BuildACrossing.TIMER value after which the ground raycast is repeated.
     */
    private long nextTime;

    /**
     * @enum CharacterState The CharacterState enum defines the different states of the character
     */
    public enum CharacterState {

        IDLE,
        WALKINGRIGHT,
        WALKINGLEFT,
        DEAD,
        PORTAL,
        SPAWN
    }

    /**
     * Creates the character entity instance using the given parameters.
     *
     * @param world Reference to the game world
     * @param x The x position of the character
     * @param y The y position of the character
     * @param w Unused
     * @param h Unused
     */
    public CharacterEntity(GameWorld world, int x, int y, int w, int h) {

        super(world);

        // Initialisiere die Variablen
        move = false;
        portalDelay = null;
        spawned = false;
        stepSoundPlayed = false;
        alive = true;
        splash = false;
        stop = false;
        kill = false;
        direction = 1;
        speed = 600;
        flyUp = false;
        isOnGround = false;
        nextTime = 0;

        // Renderreihenfolge und Typ
        zindex = 25;
        type = "character";

        isStatic = false;

        // First, we need to get the fonts...
        if (font == null) {
            // Loaded once and shared by all characters through the static field.
            font = BuildACrossing.Content.fonts.load("content/fonts/tahoma18bs.fnt", false);
        }

        // Define fields...
        addProperty("FixedRotation", "True", "Boolean");
        addProperty("Friction", "0", "Int32");
        addProperty("Mass", "15", "Int32");

        // Starts by colliding with every category. The excludeObjects(4) below removes other
        // characters, so characters pass through each other.
        maskBits = -1; // ALL
        categoryBits = 4;
        excludeObjects((short) 4);

        setPos(x, y);

        setAngle(0.0f);

        setTexture(BuildACrossing.Content.textures.load("content/entitymaterials/character.png", false));
        // Animation frame indices used in setState() range from 0 to 19.
        setAnimation(new Animation(48, 64, 5, 4));

        setSize(new Vector2(48, 64));

        // A 48 by 64 outline with cut top corners. Texture coordinates follow the positions: 56/64
        // = 0.875, 12/48 = 0.25 and 36/48 = 0.75.
        setVertices(
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                    48.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    48.0f, 56.0f, 0.0f, 1.0f, 0.875f,
                    36.0f, 64.0f, 0.0f, 0.75f, 1.0f,
                    12.0f, 64.0f, 0.0f, 0.25f, 1.0f,
                    0.0f, 56.0f, 0.0f, 0.0f, 0.875f});

        setIndices(new short[]{0, 1, 2, 3, 4, 5});

        // Erzeuge den Charakter
        create();

        // Doubles gravity for this body only. It follows create(), and body is first used here.
        body.setGravityScale(2);

        // Setze den Status des Charakters
        setState(CharacterState.SPAWN);
    }

    /**
     * Changes the characters state and its animation accordingly
     * @param state
     */
    public void setState(CharacterState state) {

        // Cleared on every state change. Only PORTAL and SPAWN turn play-once back on.
        getAnimation().setPlayOnce(false);

        // Animation je nach Status setzen
        switch (state) {
            case WALKINGRIGHT:
                getAnimation().clearFrames();

                getAnimation().addFrame(new AnimationFrame(1, 400));

                getAnimation().addFrame(new AnimationFrame(6, 400));

                getAnimation().addFrame(new AnimationFrame(11, 400));

                getAnimation().addFrame(new AnimationFrame(16, 400));
                break;

            case WALKINGLEFT:
                getAnimation().clearFrames();

                getAnimation().addFrame(new AnimationFrame(2, 400));

                getAnimation().addFrame(new AnimationFrame(7, 400));

                getAnimation().addFrame(new AnimationFrame(12, 400));

                getAnimation().addFrame(new AnimationFrame(17, 400));
                break;

            case DEAD:
                getAnimation().clearFrames();

                // DEAD has no frames, only a fixed tile.
                getAnimation().setTile(3);
                break;

            case PORTAL:
                SoundPlayer.PlaySound(FinishSound);

                getAnimation().clearFrames();

                getAnimation().addFrame(new AnimationFrame(4, 100));

                getAnimation().addFrame(new AnimationFrame(9, 100));

                getAnimation().addFrame(new AnimationFrame(14, 100));

                getAnimation().addFrame(new AnimationFrame(19, 100));

                getAnimation().addFrame(new AnimationFrame(8, 100));

                getAnimation().setPlayOnce(true);
                break;

            case SPAWN:
                SoundPlayer.PlaySound(SpawnSound);

                getAnimation().clearFrames();

                getAnimation().addFrame(new AnimationFrame(19, 100));

                getAnimation().addFrame(new AnimationFrame(14, 100));

                getAnimation().addFrame(new AnimationFrame(9, 100));

                getAnimation().addFrame(new AnimationFrame(4, 100));

                // The spawn frames reverse the portal frames. update() watches for index 4, the
                // last of these five, to finish spawning.
                getAnimation().addFrame(new AnimationFrame(0, 100));

                getAnimation().setPlayOnce(true);

                // Makes update() wait for the spawn animation again before moving.
                spawned = false;

                break;

            default:
                getAnimation().clearFrames();

                getAnimation().setSpeedMultiplier(1);

                // Leerlauf-Animation
                getAnimation().addFrame(new AnimationFrame(0, 3000, 6000));

                getAnimation().addFrame(new AnimationFrame(5, 50));

                getAnimation().addFrame(new AnimationFrame(10, 50));

                getAnimation().addFrame(new AnimationFrame(15, 50));

                getAnimation().addFrame(new AnimationFrame(10, 50));

                getAnimation().addFrame(new AnimationFrame(5, 50));
                break;
        }

        // Started for every state, including DEAD.
        getAnimation().start();
    }

    /**
     * Sets the direction of the character
     * @param dir The direction of the character:
     * <ul>
     * <li>dir > 0: The character faces to the right</li>
     * <li>dir < 0: The character faces to the left</li>
     * <li>dir = 0: No change</li>
     * </ul>
     */
    public void setDirection(int dir) {

        // Wir kuck'n nach rechts
        if (dir > 0) {
            // The direction is stored even while spawning. update() calls setDirection(direction)
            // again once spawned, which picks the walking animation.
            direction = 1;

            // Wenn wir nicht gerade spawnen...
            if (spawned == true) {
                setState(CharacterState.WALKINGRIGHT);
                getAnimation().nextFrame();
            }
        } // "" links
        else if (dir < 0) {
            direction = -1;

            // Wenn wir nicht gerade spawnen...
            if (spawned == true) {
                setState(CharacterState.WALKINGLEFT);
                getAnimation().nextFrame();
            }
        }
    }

    public void update(boolean active) {

        if (active) {

            // stop is handled before kill. If both are set in one frame, the kill is carried out
            // on the next active update.
            if (stop) {
                // Wir sollen stoppen
                move = false;

                body.setLinearVelocity(0, 0);

                // Deaktiviere das Body
                body.setActive(false);

                stop = false;
            } else if (kill) {
                // Töte den Charakter
                if (MathUtils.random(0, 1) == 1) {
                    SoundPlayer.PlaySound(Hurt1Sound, MathUtils.random(0.8f, 1.2f), 0.5f);
                } else {
                    SoundPlayer.PlaySound(Hurt2Sound, MathUtils.random(0.8f, 1.2f), 0.5f);
                }

                alive = false;
                move = false;
                kill = false;

                body.setLinearVelocity(0, 0);

                // Setze den Status auf Tod
                setState(CharacterState.DEAD);

                body.setActive(false);
            }

            // Wenn der Charakter noch nicht vollständig gespawned ist, warte bis die
            // Spawn-Animation durchgelaufen ist
            if (spawned == false) {
                // Index 4 is the last of the five spawn frames.
                if (getAnimation().getFrameIndex() == 4) {
                    spawned = true;
                    move = true;

                    setDirection(direction);
                }
            } else if ((move == true) && (alive == true)) {

                // Bodenkontakt nur periodisch per Raycast prüfen
                if (BuildACrossing.TIMER > nextTime) {
                    // The ray runs at x + 24, the middle of the 48-wide sprite, over y offsets 60
                    // to 74, across the 64-unit height. A non-null last result counts as ground.
                    isOnGround = (world.castRay(
                            new Vector2(body.getPosition().x + 24f, body.getPosition().y + 60f),
                            new Vector2(body.getPosition().x + 24f, body.getPosition().y + 74f)).getLast() != null);

                    // Checked at most once per 60 TIMER units. Between checks the previous result
                    // is reused.
                    nextTime = BuildACrossing.TIMER + 60;
                }

                if (isOnGround == true) {
                    characterSpeed = body.getLinearVelocity().len();

                    // At 5 or less the character counts as standing: it shows its facing tile and
                    // the animation is halted and rewound.
                    if (characterSpeed <= 5.0f) {
                        if (direction > 0) {
                            getAnimation().setTile(1);
                        } else {
                            getAnimation().setTile(2);
                        }

                        getAnimation().stop();
                        getAnimation().reset();
                    } else {
                        // Animation starten, falls sie steht; sonst ihre
                        // Geschwindigkeit an das Tempo des Charakters anpassen
                        if (getAnimation().isEnabled() == false) {
                            getAnimation().start(1, 100);
                        } else {
                            // The multiplier falls as speed rises: 75 gives 0.5 and 150 gives 0.
                            // Speeds above 150 make it negative.
                            getAnimation().setSpeedMultiplier(1.0f - (body.getLinearVelocity().len() / 150.0f));
                        }
                    }

                    // Schrittgeräusch einmal pro ungeradem Animationsframe abspielen
                    if (getAnimation().getFrameIndex() % 2 == 1) {
                        if (stepSoundPlayed == false) {
                            SoundPlayer.PlaySound(StepSound, MathUtils.random(0.8f, 1.2f), 0.3f);
                            stepSoundPlayed = true;
                        }
                    } else if (stepSoundPlayed == true) {
                        stepSoundPlayed = false;
                    }

                    // Speed bands: below 80, push with no damping; from 80 up to 110, damping 5
                    // while speed eases toward 200; at 110 and above, damping 10.
                    if (characterSpeed < 80.0f) {
                        // Langsam: Antriebskraft erhöhen und beschleunigen
                        if (speed < 1000) {
                            speed += 20;
                        }

                        // The force scales with mass, so the acceleration equals speed in the
                        // facing direction. For example, speed 600 gives 600 units per second
                        // squared.
                        body.applyForceToCenter(speed * body.getMass() * direction, 0, true);
                        body.setLinearDamping(0);
                    } else if (characterSpeed < 110.0f) {
                        // Mittlere Geschwindigkeit: Antriebskraft langsam verringern und dämpfen
                        if (speed > 200) {
                            speed -= 5;
                        }

                        body.setLinearDamping(5);
                    } else {
                        // Zu schnell: stark dämpfen
                        body.setLinearDamping(10);
                    }
                } else {
                    // In der Luft: keine Dämpfung, leichte Kraft in Laufrichtung
                    body.setLinearDamping(0);

                    // Der Charakter befindet sich derzeit nicht auf dem Boden
                    body.applyForceToCenter(175 * body.getMass() * direction, body.getMass(), true);

                    if (getAnimation().isEnabled()) {
                        getAnimation().stop();
                    }
                }

                // SPLASH SOUND
                if (splash == true) {
                    // A splash is handled only while the character moves and is alive. Otherwise
                    // the flag stays set.
                    SoundPlayer.PlaySound(SplashSound, MathUtils.random(0.8f, 1.2f), 0.6f);

                    setState(CharacterState.DEAD);

                    // Only sets a flag. The body is halted on the next active update.
                    stopInstantly();

                    splash = false;
                    move = false;
                    alive = false;
                }
            } else if ((alive == false) && (a > 0.0f)) {
                // Charakter ausblenden
                a -= 0.05;

                // Wenn der alpha-Wert runtergezählt wurde, muss alles auf 0 gesetzt werden, damit
                // es aus dem Renderstufen wegfällt
                if (a <= 0.0f) {
                    a = 0.0f;

                    setColor(0.0f, 0.0f, 0.0f, 0.0f);

                    // Entferne den Charakter aus der Physik Welt
                    world.addToRemoveList(this);
                }

                // Nach kill() nach oben bewegen, sonst nach unten
                if (flyUp == true) {
                    // Only kill() sets flyUp. Those deaths move 2 units toward negative y per
                    // update; other deaths move 3 toward positive y. The angle is reset to 0.
                    body.setTransform(pos.x, pos.y - 2, 0);
                } else {
                    body.setTransform(pos.x, pos.y + 3, 0);
                }
            }

            // Check if the delay is running out
            if ((portalDelay != null) && (portalDelay.tick())) {
                // Stopping the timer makes the portal state fire once.
                setState(CharacterState.PORTAL);
                portalDelay.stop();
            }
        }
    }

    public void setFinished() {
        // Only sets the stop flag. The body is halted on the next active update.
        stopInstantly();

        // MathUtils.random(int) includes its bound, so length - 1 reaches every message.
        BuildACrossing.Game.getHintManager().addHint(VictoryMessageList[MathUtils.random(VictoryMessageList.length - 1)],
                new Vector2(pos.x + size.x / 2, pos.y - 16),
                new Vector2(0, -1),
                50.0f, 500,
                new Color(1.0f, 1.0f, 1.0f, 1.0f), 0.1f, true, true, font, true);

        setState(CharacterState.IDLE);

        portalDelay = new Timer();
        // PORTAL follows after this interval, through the check at the end of update().
        portalDelay.setInterval(500);
        portalDelay.start();
    }

    public void kill() {
        // Only flags are set. The kill is carried out on the next active update(), and flyUp later
        // makes the body rise.
        flyUp = true;
        kill = true;
    }

    public void splash() {
        splash = true;
    }

    public void stopInstantly() {
        stop = true;
    }

    public void reset() {
        // reset() returns to IDLE, not SPAWN, so spawned keeps its current value.
        setState(CharacterState.IDLE);
        super.reset();
    }
}
