// One actor of a scene: the player (Nezha, kind 0) or the enemy of a spawn row.
// An actor stands on its feet: (posX, posY) is the left end of its body at the ground line,
// and the body rises boxHeight above it, as Sprites.overlaps reads a rectangle.
public final class Actor
{
    // Poses of the player, by the action codes that GameMain's hit rules know
    static final byte POSE_WALK = 1;
    static final byte POSE_JUMP = 2;
    static final byte POSE_STRIKE = 18;      // 18, 19, 20: the three strikes of a combo
    static final byte POSE_AIR_STRIKE = 33;
    static final byte[] SPECIALS = {37, 40, 42};  // ring, sash, the wide flame: 7 chooses, 9 casts
    static final byte[] SPECIAL_COSTS = {10, 15, 25};

    // States. GameMain hits enemies while the player is in 10, 25 (lightly) or 11, 12, 41 (strongly),
    // is hurt by an enemy in 10, and skips enemies in 7, 17, 35 and 19
    static final byte STATE_IDLE = 0;       // an enemy that has not seen the player
    static final byte STATE_CHASE = 1;
    static final byte STATE_AIR = 3;
    static final byte STATE_DOWN = 7;       // fallen: a dead player, an enemy knocked down
    static final byte STATE_STAND = 9;      // also an enemy held still by a script
    static final byte STATE_STRIKE = 10;
    static final byte STATE_STRONG_STRIKE = 11;
    static final byte STATE_SPECIAL = 12;
    static final byte STATE_HURT = 17;
    static final byte STATE_GONE = 19;
    static final byte STATE_WALK = 21;      // also an enemy walked by a script, and the figure on the world map
    static final byte STATE_AIR_STRIKE = 25;
    static final byte STATE_DYING = 35;
    static final byte STATE_AIR_SPECIAL = 41;

    // The frames of an enemy's table set
    static final byte FRAME_STAND = 0;
    static final byte FRAME_WALK = 1;       // 1 and 2
    static final byte FRAME_STRIKE = 3;
    static final byte FRAME_HURT = 4;
    static final byte FRAME_DOWN = 5;

    static final int WALK_SPEED = 8;
    static final int JUMP_SPEED = 21;
    static final int GRAVITY = 3;
    static final int GUARD_TIME = 10;
    static final int PLAYER_SHEET = 1;

    // Bosses: kind, the quest that its death ends (as advanceScript ends one), the dialog that follows
    static final byte[][] BOSSES = {{20, 5, -1}, {22, 11, 27}, {21, 12, 21}, {9, 14, 29}};

    GameMain game;
    int kind;
    int posX;
    int posY;
    int hitWidth = 20;
    int boxHeight = 40;
    int reachFront = 15;
    int reachBack = 5;
    boolean facingLeft;
    int hitOffsetY;
    int hitPadding = 2;
    byte state = STATE_STAND;
    byte action = STATE_STAND;
    int frameIndex;
    int stepCount;

    int hp;
    int maxHp;
    int mp;
    int maxMp;
    int level;
    int exp;            // an enemy: the EXP that it gives
    int expNext;
    int baseAtk;
    int minAtk;
    int maxAtk;
    int defense;
    int magicAtk;
    int magicDef;
    int speed;
    int attackPower;
    int iconFrame;
    // The effects that show the player's hurt: by a thrown box, by a blow
    int hurtSound = 5;
    int hurtEffect = 1;

    boolean frozen;
    boolean controlsEnabled;
    boolean walking;
    boolean active;
    boolean idle;
    int targetX;
    int targetY;

    int vy;
    int airDx;
    boolean onGround;
    boolean leftHeld;
    boolean rightHeld;
    int timer;
    int guard;
    int combo;
    int comboTimer;

    // An enemy's table set, its chance to strike and what it throws
    byte[][] clips;
    byte[][] frames;
    byte[][] offsets;
    int sheet = PLAYER_SHEET;
    int aggression;
    int throwType;
    int cooldown;

    public Actor(GameMain game)
    {
        this.game = game;
    }

    // An enemy from its spawn row {x, y, kind, facing left, chance to strike, level}
    public void init(short[] row)
    {
        posX = row[0];
        posY = row[1];
        kind = row[2];
        facingLeft = row[3] == 1;
        aggression = row[4];
        level = row[5];
        // Kind 9 and every kind from 19 up count as bosses. A boss gets a bigger body, a longer
        // reach, four times the HP and five times the EXP.
        boolean boss = kind == 9 || kind >= 19;
        hitWidth = boss ? 40 : 30;
        boxHeight = boss ? 56 : 40;
        reachFront = boss ? 20 : 12;
        reachBack = 0;
        hitOffsetY = kind == 9 ? 40 : 0;
        // At level 3, a plain enemy has (30 + 60) = 90 HP, 44 attack, 6 defense and gives 30 EXP.
        // A boss has 360 HP and gives 150 EXP.
        maxHp = (30 + 20 * level) * (boss ? 4 : 1);
        hp = maxHp;
        attackPower = 20 + 8 * level;
        defense = 2 * level;
        exp = 10 * level * (boss ? 5 : 1);
        state = STATE_IDLE;
        switch (kind) {
        case 2:
        case 17:
            useTables(GameMain.enemy2Clips, GameMain.enemy2Frames, GameMain.enemy2Offsets, 101);
            break;
        case 4:
        case 18:
            useTables(GameMain.enemy3Clips, GameMain.enemy3Frames, GameMain.enemy3Offsets, 102);
            break;
        case 9:
            useTables(GameMain.longClips, GameMain.longFrames, GameMain.longOffsets, 99);
            throwType = 6;
            break;
        case 10:
            useTables(GameMain.xiaClips, GameMain.xiaFrames, GameMain.xiaFrameOffsets, 92);
            throwType = 11;
            break;
        case 11:
            useTables(GameMain.enemy8Clips, GameMain.enemy8Frames, GameMain.enemy8Offsets, 103);
            break;
        case 12:
            useTables(GameMain.wuzeiClips, GameMain.wuzeiFrames, GameMain.wuzeiOffsets, 100);
            break;
        case 13:
            useTables(GameMain.haidaoClips, GameMain.haidaoFrames, GameMain.haidaoOffsets, 91);
            throwType = 9;
            break;
        case 14:
            useTables(GameMain.fuxianClips, GameMain.fuxianFrames, GameMain.xiaOffsets, 94);
            break;
        case 15:
            useTables(GameMain.leiClips, GameMain.leiFrames, GameMain.leiOffsets, 96);
            break;
        case 16:
            useTables(GameMain.taiziClips, GameMain.taiziFrames, GameMain.taiziOffsets, 95);
            break;
        case 20:
            useTables(GameMain.shandaClips, GameMain.shandaFrames, GameMain.shandaOffsets, 97);
            throwType = 9;
            break;
        case 21:
            useTables(GameMain.shanshenClips, GameMain.shanshenFrames, GameMain.shanshenOffsets, 93);
            throwType = 9;
            break;
        default:
            // Every kind not listed above uses these tables. There are no offsets, so tick draws
            // its frames unshifted.
            useTables(GameMain.shenClips, GameMain.shenFrames, null, 98);
            throwType = 11;
            break;
        }
    }

    private void useTables(byte[][] clips, byte[][] frames, byte[][] offsets, int sheet)
    {
        this.clips = clips;
        this.frames = frames;
        this.offsets = offsets;
        this.sheet = sheet;
    }

    // The player's base for a level; GameCanvas.recomputeStats adds the equipment
    public void applyLevel(int level)
    {
        // At level 1 this gives 360 HP, 60 MP, 28 attack, 9 defense and 60 EXP to the next level.
        maxHp = 300 + 60 * level;
        maxMp = 50 + 10 * level;
        baseAtk = 20 + 8 * level;
        defense = 5 + 4 * level;
        magicAtk = 10 + 5 * level;
        magicDef = 5 + 3 * level;
        expNext = 60 * level;
    }

    // The player at the start of a scene, standing on its ground with full HP and MP
    public void setSceneId(int scene)
    {
        GameMain.screen.setBackground(scene);
        posX = 20;
        // The feet stand one row above the first ground row, which is where fall treats the actor
        // as standing.
        posY = groundUnder(posX) - 1;
        vy = 0;
        onGround = true;
        facingLeft = false;
        guard = 0;
        setAction(STATE_STAND);
        active = true;
        // The equipment must be counted before HP and MP are filled, so that full means the
        // equipped maximum.
        GameMain.game.recomputeStats();
        hp = maxHp;
        mp = maxMp;
    }

    // Stands the actor in a pose; the player's held keys are let go
    public void setAction(byte action)
    {
        this.action = action;
        // The state takes the same code as the pose, which is why the stand and down codes also
        // serve as poses.
        setState(action);
        frameIndex = 0;
        leftHeld = false;
        rightHeld = false;
    }

    public void setState(byte state)
    {
        this.state = state;
    }

    public void keyDown(int key)
    {
        // Key presses are ignored while a script runs or the player is down. keyUp has no such
        // check, so a released key is still let go.
        if (!controlsEnabled || state == STATE_DOWN) {
            return;
        }
        switch (key) {
        case GameCanvas.KEY_LEFT:
        case GameCanvas.KEY_4:
            leftHeld = true;
            break;
        case GameCanvas.KEY_RIGHT:
        case GameCanvas.KEY_6:
            rightHeld = true;
            break;
        case GameCanvas.KEY_UP:
        case GameCanvas.KEY_2:
            jump(0);
            break;
        case GameCanvas.KEY_1:
            jump(-1);
            break;
        case GameCanvas.KEY_3:
            jump(1);
            break;
        case GameCanvas.KEY_FIRE:
        case GameCanvas.KEY_5:
            // The fire key goes to the running script first, then to an interaction, then to a
            // pickup, and strikes only when none of these takes it.
            if (game.canInteract()) {
                game.advanceScript();
            } else if (!game.checkInteraction() && !game.collectPickup()) {
                strike();
            }
            break;
        case GameCanvas.KEY_7:
            // Cycles 0, 1, 2. This index picks from both SPECIALS and SPECIAL_COSTS, so the two
            // must stay the same length.
            iconFrame = (iconFrame + 1) % SPECIALS.length;
            break;
        case GameCanvas.KEY_9:
            castSpecial();
            break;
        case GameCanvas.KEY_SOFT_LEFT:
            GameCanvas.changeState((byte) 23);
            break;
        case GameCanvas.KEY_SOFT_RIGHT:
            GameCanvas.changeState((byte) 3);
            break;
        }
    }

    public void keyUp(int key)
    {
        switch (key) {
        case GameCanvas.KEY_LEFT:
        case GameCanvas.KEY_4:
            leftHeld = false;
            break;
        case GameCanvas.KEY_RIGHT:
        case GameCanvas.KEY_6:
            rightHeld = false;
            break;
        }
    }

    private boolean canMove()
    {
        return state == STATE_STAND || state == STATE_WALK;
    }

    private void jump(int direction)
    {
        // A jump starts only from standing or walking on the ground, so there is never a second
        // jump in the air.
        if (!canMove() || !onGround) {
            return;
        }
        vy = -JUMP_SPEED;
        // The sideways speed is fixed at take-off. A straight jump (0) leaves airDx at 0, so the
        // held keys steer it in the air.
        airDx = direction * WALK_SPEED;
        if (direction != 0) {
            facingLeft = direction < 0;
        }
        onGround = false;
        state = STATE_AIR;
        action = POSE_JUMP;
    }

    private void strike()
    {
        if (state == STATE_AIR) {
            state = STATE_AIR_STRIKE;
            action = POSE_AIR_STRIKE;
        } else if (canMove()) {
            // Striking again before comboTimer runs out moves the combo on 0, 1, 2, 0. Otherwise
            // the combo starts again at 0. The third strike is the strong one.
            combo = comboTimer > 0 ? (combo + 1) % 3 : 0;
            state = combo == 2 ? STATE_STRONG_STRIKE : STATE_STRIKE;
            action = (byte) (POSE_STRIKE + combo);
        } else {
            return;
        }
        frameIndex = 0;
        // A strike lasts three frames. update then returns the player to standing, or to the air.
        timer = 3;
    }

    private void castSpecial()
    {
        // A special needs standing, walking or the air, and enough MP. The cost is checked before
        // it is taken, so MP never goes below 0.
        if ((!canMove() && state != STATE_AIR) || mp < SPECIAL_COSTS[iconFrame]) {
            return;
        }
        mp -= SPECIAL_COSTS[iconFrame];
        action = SPECIALS[iconFrame];
        state = onGround ? STATE_SPECIAL : STATE_AIR_SPECIAL;
        frameIndex = 0;
        timer = 5;
        // Facing left, the box starts 30 to the left of the feet. Facing right, it starts at the
        // body's right edge.
        int front = facingLeft ? posX - 30 : posX + hitWidth;
        switch (iconFrame) {
        case 0:
            GameMain.addHitBox(front, posY - 4, 50, facingLeft, 0, 0, 56, 57, 0, GameMain.playerHitBoxes);
            break;
        case 1:
            GameMain.addHitBox(front, posY - 4, 10, facingLeft, 12, 0, 44, 32, 0, GameMain.playerHitBoxes);
            break;
        default:
            // The flame adds only two effects on either side and a screen pan. It adds no hit box
            // here.
            GameMain.addEffect(posX - 45, posY, (byte) 22, 0, 0, 0);
            GameMain.addEffect(posX + hitWidth + 5, posY, (byte) 22, 0, 0, 0);
            GameMain.screen.panSpeed = 6;
            break;
        }
    }

    // One frame of play
    public void update()
    {
        if (kind != 0) {
            updateEnemy();
            return;
        }
        if (!active) {
            return;
        }
        controlsEnabled = !game.scriptRunning;
        if (guard > 0) {
            guard--;
        }
        if (comboTimer > 0) {
            comboTimer--;
        }
        // MP comes back slowly, and never stands above a maxMp that the equipment lowered
        mp = Math.min(maxMp, mp + (GameCanvas.tickCount % 3 == 0 ? 1 : 0));
        // The timer counts only while above 0. The return to standing happens once, on the frame
        // it reaches 0.
        if (timer > 0 && --timer == 0) {
            if (state == STATE_STRIKE || state == STATE_STRONG_STRIKE) {
                // Leaves a four-frame window in which the next strike continues the combo.
                comboTimer = 4;
            }
            state = onGround ? STATE_STAND : STATE_AIR;
            action = onGround ? STATE_STAND : POSE_JUMP;
        }
        int dx = 0;
        // Holding both directions cancels out to no movement.
        if (controlsEnabled && leftHeld != rightHeld) {
            dx = leftHeld ? -WALK_SPEED : WALK_SPEED;
        }
        if (canMove()) {
            if (dx != 0) {
                facingLeft = dx < 0;
            }
            state = dx != 0 ? STATE_WALK : STATE_STAND;
            action = dx != 0 ? POSE_WALK : STATE_STAND;
            moveBy(dx);
        } else if (!onGround && state != STATE_DOWN) {
            // In the air, the take-off speed wins over the keys. A fallen player does not drift.
            moveBy(airDx != 0 ? airDx : dx);
        }
        // The fall comes after the move, so landing is checked against the ground under the new x.
        fall();
        animate();
    }

    private void moveBy(int dx)
    {
        int x = posX + dx;
        // The body must stay wholly on the stage: the stage width times its scale, less the body
        // width.
        int right = Screen.stageSizes[0] * Screen.stageScale - hitWidth;
        if (x > right) {
            x = right;
        }
        if (x < 0) {
            x = 0;
        }
        // No walking into ground higher than the feet
        if (groundUnder(x) - 1 >= posY) {
            posX = x;
        }
    }

    private int groundUnder(int x)
    {
        // Smaller y is higher on screen, so the min takes the higher ground under either edge of
        // the body.
        return Math.min(GameMain.screen.groundAt(x), GameMain.screen.groundAt(x + hitWidth - 1));
    }

    private void fall()
    {
        int ground = groundUnder(posX) - 1;
        // Not rising and at or below the ground: the actor is snapped onto the ground, and stands.
        if (posY >= ground && vy >= 0) {
            posY = ground;
            onGround = true;
            return;
        }
        onGround = false;
        vy += GRAVITY;
        posY += vy;
        if (posY >= ground) {
            posY = ground;
            vy = 0;
            // Clearing airDx on landing keeps the next jump from carrying this one's speed.
            airDx = 0;
            onGround = true;
            GameMain.addEffect(posX + hitWidth / 2, posY, (byte) 2, 0, 0, 0);
            if (state == STATE_AIR) {
                state = STATE_STAND;
                action = STATE_STAND;
            }
        } else if (canMove()) {
            // Walking off a ledge turns a standing or walking player into a falling one.
            state = STATE_AIR;
            action = POSE_JUMP;
        }
    }

    // Moves the pose on without moving the actor
    public void animate()
    {
        frameIndex++;
    }

    public void takeDamage(int amount, int effect)
    {
        // There is no damage once dead, or within GUARD_TIME (10) frames of the last hit.
        if (hp <= 0 || guard > 0) {
            return;
        }
        // A 180 blow on defense 9 takes 171. Every hit takes at least 1.
        int damage = amount - defense;
        if (damage < 1) {
            damage = 1;
        }
        hp -= damage;
        guard = GUARD_TIME;
        GameMain.addEffect(posX - 6, posY - 10, (byte) effect, facingLeft ? 1 : 0, 0, 0);
        GameMain.addEffect(posX, posY - boxHeight - 19, (byte) 21, 0, 0, damage);
        if (hp <= 0) {
            hp = 0;
            timer = 0;
            setAction(STATE_DOWN);
            GameCanvas.changeState((byte) 19);
        } else {
            state = STATE_HURT;
            action = STATE_HURT;
            timer = 2;
        }
    }

    private void gainExp(int amount)
    {
        exp += amount;
        // One large gain can raise several levels, with the rest carried over. HP and MP are
        // refilled at each level.
        while (exp >= expNext) {
            exp -= expNext;
            level++;
            GameMain.game.recomputeStats();
            hp = maxHp;
            mp = maxMp;
            for (int i = 0; i < 3; i++) {
                GameMain.addEffect(posX + 6 * i, posY - 12 * i, (byte) 6, 2 + i, 0, 0);
            }
        }
    }

    // An enemy struck by the player: strongly by a special, a thrown box or the last strike of a combo
    public void setHit(boolean strong)
    {
        // A dead enemy takes no more hits, so two hits in one frame pay its death only once.
        if (hp <= 0) {
            return;
        }
        Actor player = GameMain.player;
        int damage = game.randomRange(player.minAtk, player.maxAtk);
        if (strong) {
            damage += player.magicAtk;
        }
        damage -= defense;
        if (damage < 1) {
            damage = 1;
        }
        hp -= damage;
        // Script 4 catches this boss at a fifth of its HP, before it can die
        if (kind == 19 && hp < maxHp / 5) {
            hp = maxHp / 5;
        }
        GameMain.addEffect(posX + hitWidth / 2, posY - boxHeight / 4, (byte) 15, facingLeft ? 0 : 1, 0, 0);
        GameMain.addEffect(posX, posY - boxHeight - 19, (byte) 21, 0, 0, damage);
        if (hp > 0) {
            // A strong hit knocks the enemy down for 6 frames, a light one hurts it for 3.
            // updateEnemy pushes it back 4 per frame meanwhile.
            state = strong ? STATE_DOWN : STATE_HURT;
            timer = strong ? 6 : 3;
            return;
        }
        hp = 0;
        state = STATE_DYING;
        timer = 6;
        GameMain.addEffect(posX, posY, (byte) 8, 0, 0, 0);
        player.gainExp(exp);
        if (GameMain.chance(game.dropChance)) {
            int x = posX + hitWidth / 2;
            // The tens digit is picked by randomBelow(5). The ones digit is level / 3, at most 9,
            // so level 12 gives 4.
            int item = game.randomBelow(5) * 10 + Math.min(level / 3, 9);
            // The last value is 2 with a 10% chance, else 1 with a 25% chance, else 0.
            GameMain.addPickup(x - 10, GameMain.screen.groundAt(x) - 10, item, GameMain.chance(10) ? 2 : (GameMain.chance(25) ? 1 : 0));
        }
        // The hunter's boar hunt and the pirates count the kills
        if ((game.currentQuest == 1 || game.currentQuest == 8) && game.killCount < 100) {
            game.killCount++;
        }
        for (int i = 0; i < BOSSES.length; i++) {
            if (BOSSES[i][0] == kind) {
                int quest = BOSSES[i][1];
                game.questFlags[quest] = 1;
                // The boss's quest is marked done, the next one is opened fresh and made current.
                game.questFlags[quest + 1] = 0;
                game.currentQuest = quest + 1;
                // A dialog of -1 means no dialog follows.
                if (BOSSES[i][2] >= 0) {
                    game.startDialog(BOSSES[i][2]);
                }
            }
        }
    }

    private void updateEnemy()
    {
        if (cooldown > 0) {
            cooldown--;
        }
        switch (state) {
        // Enemies in these states do nothing here: gone, or held or walked by a script.
        case STATE_GONE:
        case STATE_STAND:
        case STATE_WALK:
            return;
        case STATE_DYING:
            // After the six frames of dying, the enemy is gone.
            if (--timer == 0) {
                state = STATE_GONE;
            }
            return;
        case STATE_HURT:
        case STATE_DOWN:
            // The push goes opposite the way the enemy faces.
            stepBy(facingLeft ? 4 : -4, 0);
            if (--timer == 0) {
                state = STATE_CHASE;
            }
            break;
        case STATE_STRIKE:
            if (--timer == 0) {
                state = STATE_CHASE;
            }
            break;
        default:
            think();
            break;
        }
    }

    // Turns to the player and comes when it is near; strikes when it is in reach, or throws
    private void think()
    {
        Actor player = GameMain.player;
        int dx = player.posX + player.hitWidth / 2 - posX - hitWidth / 2;
        int dy = player.posY - posY;
        // The enemy loses interest beyond 200 across or 100 up or down. A kind 12 enemy ignores
        // the height.
        if (Math.abs(dx) > 200 || (Math.abs(dy) > 100 && kind != 12)) {
            state = STATE_IDLE;
            return;
        }
        state = STATE_CHASE;
        facingLeft = dx < 0;
        // Reach: centers closer than the two half widths plus reachFront, at most 15 + 10 + 12 =
        // 37 for a plain enemy and the player. The player must also be within the body height
        // vertically.
        if (Math.abs(dx) <= hitWidth / 2 + player.hitWidth / 2 + reachFront && Math.abs(dy) < boxHeight) {
            if (cooldown == 0) {
                // The cooldown restarts even when the chance fails, so a strike is rolled once
                // every 12 frames.
                cooldown = 12;
                if (GameMain.chance(aggression)) {
                    state = STATE_STRIKE;
                    timer = 3;
                }
            }
        } else if (throwType != 0 && cooldown == 0 && Math.abs(dx) < 160 && Math.abs(dy) < boxHeight) {
            GameMain.addHitBox(facingLeft ? posX - 20 : posX + hitWidth, posY - 8, throwType, facingLeft, 10, 0,
                    throwType == 6 ? 43 : 20, throwType == 6 ? 28 : 20, 0, GameMain.enemyHitBoxes);
            // A throw of type 6 waits 45 frames, any other 30.
            cooldown = throwType == 6 ? 45 : 30;
        } else {
            stepCount++;
            // A kind 12 enemy also moves 2 up or down toward the player.
            stepBy(facingLeft ? -3 : 3, kind == 12 ? (dy > 0 ? 2 : -2) : 0);
        }
    }

    // Walks an enemy along its own stretch of ground; one of kind 12 swims, and stays above the ground
    private void stepBy(int dx, int dy)
    {
        int x = posX + dx;
        // A step past either stage edge is refused, not clamped.
        if (x < 0 || x > Screen.stageSizes[0] * Screen.stageScale - hitWidth) {
            return;
        }
        if (kind == 12) {
            posX = x;
            posY = Math.min(posY + dy, groundUnder(posX) - 1);
        } else if (groundUnder(x) - 1 == posY) {
            posX = x;
        }
    }

    // Draws the actor's frame at its feet
    public void tick()
    {
        byte[] frame;
        int shiftX = 0;
        int shiftY = 0;
        if (kind == 0) {
            byte[] anim = GameMain.roleIndents[action];
            // Each pose row holds {first frame, frame count, offset row}, and frameIndex loops
            // over the count.
            frame = GameMain.roleFrames[anim[0] + frameIndex % anim[1]];
            shiftX = GameMain.roleOffsets[anim[2]][2];
            shiftY = GameMain.roleOffsets[anim[2]][3];
        } else {
            int f = enemyFrame();
            frame = frames[f];
            if (offsets != null) {
                shiftX = offsets[f][0];
                shiftY = offsets[f][1];
            }
        }
        // Each part: clip, x offset, y offset, mirrored x offset, flip flag
        for (int i = 0; i < frame.length; i += 5) {
            int x = posX + (facingLeft ? frame[i + 3] - shiftX : frame[i + 1] + shiftX);
            int y = posY + frame[i + 2] + shiftY;
            // A part is mirrored when its flip flag differs from the facing.
            byte transform = (frame[i + 4] == 1) != facingLeft ? (byte) 1 : (byte) 0;
            if (kind == 0) {
                Sprites.draw(sheet, x, y, GameMain.roleClips[frame[i]], 36, transform, 21);
            } else {
                Sprites.draw(sheet, x, y, clips[frame[i]], 36, transform, 20);
            }
        }
    }

    private int enemyFrame()
    {
        switch (state) {
        case STATE_CHASE:
        case STATE_WALK:
            return FRAME_WALK + stepCount % 2;
        case STATE_STRIKE:
            return FRAME_STRIKE;
        case STATE_HURT:
            return FRAME_HURT;
        case STATE_DOWN:
        case STATE_DYING:
            return FRAME_DOWN;
        default:
            return FRAME_STAND;
        }
    }

    // The world map's figure: the pose that its state asks for
    public void resetAnim()
    {
        action = state == STATE_WALK ? POSE_WALK : STATE_STAND;
    }

    // Walks the world map's figure toward its target, back to standing on arrival, and draws it, mirrored while walking
    public void refresh()
    {
        if (state == STATE_WALK) {
            // Within 8 of the target on both axes, the figure snaps onto it and stands.
            if (Math.abs(targetX - posX) < 8 && Math.abs(targetY - posY) < 8) {
                posX = targetX;
                posY = targetY;
                state = STATE_STAND;
            } else {
                int[] step = GameMain.computeStep(posX, posY, targetX, targetY, 3);
                posX += step[0];
                posY += step[1];
            }
        }
        // The figure is mirrored only while walking.
        facingLeft = walking;
        animate();
        tick();
    }
}
