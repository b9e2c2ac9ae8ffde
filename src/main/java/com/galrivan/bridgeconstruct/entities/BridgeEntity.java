package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Joint;
import com.galrivan.bridgeconstruct.CustomOrthoCamera;
import com.galrivan.bridgeconstruct.GameWorld;
import com.galrivan.bridgeconstruct.SoundPlayer;

import java.util.Iterator;
import java.util.Vector;

public class BridgeEntity extends PhysicsEntity {

	// Static fields

	public static Sound PopSound = null;
	/**
	 * Both sounds are shared by all bridge entities and may stay null. playBreakSound() and
	 * playStressSound() then play nothing.
	 */
	public static Sound CreakSound = null;
	

	// Local fields

        /**
         * A vector containing reference to the connected anchor entities
         */
	Vector<AnchorEntity> anchors;
        
	/**
         * A vector containing the breakable revolute joints connecting this bridge 
         * entity to its anchors. The reaction force of each joint is checked every 
         * frame in the update() method. (Created in the init() method).
         */
        Vector<Joint> joints;
        
        /**
         * Specifies the amount of force currently acting on this bridge entity
         */
	private float force;
        
        /**
         * Specifies the color of this bridge entity (A value between 0 and 1 - will 
         * be used as the green and blue color components for the overall red tint). 
         * Basically 0.0f means 'no color', and 1.0f means totally red.
         */
	private float color;
        
        /**
         * Contains extra logic for the stress sound. (specifies if the sound was played or not)
         */
	private boolean stressSoundPlayed;
	
        /**
         * Specifies if this bridge entity should be flipped horizontally
         */
	public boolean flip;
        
        /**
         * Used with calculations when the amount of force acting on this bridge entity changes. 
         * (For example when doing the breaking in the update() method).
         */
        private static float tmpForce;
        
	/**
         * Specifies the maximum force this entity can take
         */
        protected float breakingForce;
        
        /**
         * Specifies the amount of force which will cause some visual notification to the player (Red color)
         */
	protected float showForceAt;


	// Methods

	/**
	 * The basic constructor of the class.
	 * 
	 * @param world Reference to the GameWorld object
	 */
	public BridgeEntity(GameWorld world) {

		// Call the base constructor
		super(world);

		anchors = new Vector<AnchorEntity>();
		joints = new Vector<Joint>();
		force = 0;
		color = 0;
		stressSoundPlayed = false;
		flip = false;

		// Both limits are in the scaled force units computed in update(). The red tint starts
		// above 0.5 and joints break above 1.0.
		breakingForce = 1.0f;
		showForceAt = 0.5f;

		// Set the bridge entities type
		type = "bridgeentity";

		// Define fields...
		addProperty("Friction", "0", "Int32");
	}

	/**
	 * Intializes the bridge entity using the given values.
	 *
	 * @param x  The x position of the bridge
	 * @param y The y position of the bridge
	 * @param length Length of the bridge
         * @param angle The angle of the bridge, in radians
	 * @param flip Specifies if the bridge should be flipped horizontally
	 */
	public void create(float x, float y, float length, float angle, boolean flip) {
		// All subclasses should implement this method
	}

	
	/**
         * Adds the given anchor entity to the internal anchor vector, IF 
         * the given reference is not null. If the anchor is static, 
         * collisions with category 1 objects are excluded.
         * 
         * @param anchor Reference to the anchor to add
         */
	public void addAnchor(AnchorEntity anchor) {
		
            // We can't connect with a null reference
            if (anchor == null) return;
            
            // Add the anchor to our own vector and also tell the
            // anchor that we're also connected to it.
            anchor.connect(this);
            // The link is kept on both sides: the anchor also records this entity, and
            // AnchorEntity.canRemove() stays false while it does.
            anchors.add(anchor);

            // Connected to a static anchor: don't collide with category 1 objects
            if (anchor.isStatic()) {
                    // Only static anchors change the collision filter. Once excluded, category 1
                    // stays excluded even if the anchor is later dropped.
                    excludeObjects((short) 1);
            }
	}

	/**
	 * @return Reference to the internal anchor vector
	 */
	public Vector<AnchorEntity> getAnchors() {
		return anchors;
	}
	
	public int getCost() {
		return 0;
	}
	
	/**
         * This method is used to do the breaking between the bridge entity and the anchors it's connected to.
         * On every frame, the reaction force of each revolute joint is compared to the 'breakingForce' 
         * of the bridge entity. If the breaking force is exceeded, the joint is destroyed and a 
         * "breaking sound" is played.
         */
	public void update(boolean active) {
            // Check if the bridge entity broke or not.
            if (active) {
                // Reset each active frame. It then holds the largest scaled reaction force among
                // this frame's joints.
                force = 0;

                // Check if anyone of our joints has encountered too much force and break them if necessary.
                Iterator<Joint> it = joints.iterator();
                while (it.hasNext()) {
                    final Joint joint = it.next();

                    // Only the magnitude is used, scaled by 0.000075. A reaction of 20000 gives
                    // 1.5, which exceeds the default breakingForce of 1.0.
                    tmpForce = joint.getReactionForce(-world.getTimestep()).len() * 0.000075f;
                    if (tmpForce > breakingForce) {
                        // The joint is destroyed in the world and removed through the iterator, so
                        // the vector never keeps a destroyed joint.
                        world.getWorld().destroyJoint(joint);
                        playBreakSound();
                        it.remove();
                    }

                    // A joint that just broke still counts toward this frame's peak, so the tint
                    // shows the force that broke it.
                    if (tmpForce > force) {
                        force = tmpForce;
                    }
                }
            }

		super.update(active);
	}

	public BridgeEntity getEntityForRemoval() {
		return this;
	}
	
	public void render(SpriteBatch batch, CustomOrthoCamera camera) {

		// Change the color of the bridge entity
		if (force > showForceAt) {
			// The creak plays once each time the force rises above the threshold. The flag is
			// cleared only after the force drops back.
			if (stressSoundPlayed == false) {
				playStressSound();
				stressSoundPlayed = true;
			}
			
			// Maps force linearly from showForceAt..breakingForce onto 0..1. With the defaults, a
			// force of 0.75 gives 0.5 and a tint of (1, 0.5, 0.5). Forces above breakingForce give
			// values above 1.
			color = (force - showForceAt) / (breakingForce - showForceAt);

			setColor(1.0f, 1 - color, 1 - color, 1.0f);
		} else {

			// Clear the sound played flag
			stressSoundPlayed = false;
			setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		super.render(batch, camera);
	}
	
	/**
         * Used to play some breaking sound to indicate a broken 
         * connection between the bridge and the anchors.
         */
	protected void playBreakSound() {
		if (PopSound != null) {
			SoundPlayer.PlaySound(PopSound, MathUtils.random(1.2f, 1.8f));
		}
	}

        /**
         * Plays the 'stress sound' to indicate the player that the bridge is 
         * encountering some eminent damage if too much force is pulled from the 
         * bridges anchor points.
         */
	protected void playStressSound() {
		if (CreakSound != null) {
			SoundPlayer.PlaySound(CreakSound, MathUtils.random(1.2f, 1.8f), 0.1f);
		}
	}

	public void reset() {
		// Only the references are dropped. init() adds a fresh joint per anchor.
		joints.clear();
		force = 0;
		setColor(1.0f, 1.0f, 1.0f, 1.0f);
		super.reset();
	}
	
	public void init() {
		super.init();
		
		for (AnchorEntity anchor : anchors) {
			// One revolute joint per anchor, pinned at the anchor's middle position. These are the
			// joints update() checks for breaking.
			joints.add(addRevoluteJoint(anchor.getBody(),
					anchor.getMiddlePos()));
		}
	}

}
