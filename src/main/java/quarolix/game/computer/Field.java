package quarolix.game.computer;

import java.awt.Dimension;

/**
 * Game field and current game state, extended by the league we are playing.
 */
public class Field extends orbital.game.Field
{
	/**
	 * Use serialVersionUID for interoperability.
	 */
	private static final long serialVersionUID = 9217256175652463892L;
	/** @serial which league we are. 0 if unset. */
	private int ourLeague;

    /**
     * Create a new field with specified size (width and height).
     * @see #Field(Dimension)
     */
    public Field(int width, int height)
    {
        super(width, height);
    }

    /**
     * Default constructor.
     */
    protected Field()
    {}

    /**
     * Create a new field with same size as the given bounds (width and height).
     * @see #Field(int,int)
     */
    protected Field(Dimension dim)
    {
        super(dim);
    }

    /**
     * Get which league we are playing.
     * @return our league, or 0 if unset.
     * @see orbital.game.Field#getTurn()
     */
    public int getOurLeague()
    {
    	// This stays 0 until setOurLeague is called. The alpha-beta search and the heuristics
    	// assert a positive league before using it.
    	return ourLeague;
    }

    /**
     * Set which league we are playing.
     * @param league our league.
     * @see #getOurLeague()
     */
    protected void setOurLeague(int league)
    {
    	// Any league other than 0 marks this field as set.
    	this.ourLeague = league;
    	// Checks that the getter returns exactly what was stored.
    	assert getOurLeague() == league : "setOurLeague() vs. getOurLeague()";
    }

}
