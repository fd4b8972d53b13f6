/*
 * Converts between a SetiAspects holding eleven weights and a Genome of eleven bounded float
 * genes. One cursor, position, advances by one per gene read or written, so the field order in the
 * genome constructor and in itemEncoding must match the gene order of createPrototype, and restart
 * must reset the cursor before each pass. The overloads taking Gene.BitSet use the same cursor to
 * pack sign-magnitude fixed-point numbers: fractional bits, then integer bits, then a sign bit.
 */
import orbital.algorithm.evolutionary.Gene;
import orbital.algorithm.evolutionary.Genome;

/**
 * Stateful interpretation of a Genome.
 */
class ItemInterpretation {
    /**
     * These bound the wide genes in createPrototype, while narrower genes use ±1 or ±10.
     */
    public static final int MIN = -70;
    public static final int MAX = +70;
    /**
     * Six integer bits give magnitudes up to 63, and six fractional bits give a step of 1/64.
     */
    public static final int intGranularity = 6;
    public static final int fractionalGranularity = intGranularity;
    public static final int signGranularity = 1;

    /**
     * Bits per packed value: an int takes 7, a fraction takes 7 and a double takes 6 + 6 + 1 = 13.
     */
    public static final int intSize = intGranularity + signGranularity;
    public static final int fractionalSize = fractionalGranularity + signGranularity;
    public static final int doubleSize = intGranularity + fractionalGranularity + signGranularity;
    public static final int length = 125;
    
    /**
     * Holds the decoded weights, and getSetiAspects returns this same object.
     */
    private SetiAspects aspects;
    public ItemInterpretation(Genome genome) {
        // this() creates an empty SetiAspects and resets the cursor to 0, so decoding starts at
        // gene 0.
        this();
        // Each read advances the cursor, so these eleven lines consume genes 0 to 10 in prototype
        // order.
        aspects.leagueFigure                    = interpretFract(genome);
        aspects.offensiveFigure                 = interpretFract(genome);
        aspects.coverFriends                    = interpretDouble(genome);
        aspects.beatingEnemies                  = interpretDouble(genome);
        aspects.threatenEnemies                 = interpretDouble(genome);
        aspects.beatenEnemies                   = interpretDouble(genome);
        aspects.stormingOffensive               = interpretDouble(genome);
        aspects.topStorm                        = interpretFract(genome);
        aspects.borderDefensive                 = interpretDouble(genome);
        aspects.winning                         = interpretDouble(genome);
        aspects.losing                          = interpretDouble(genome);
    }
    public ItemInterpretation() {
        aspects = new SetiAspects();
        restart();
    }

    /**
     * Encodes the argument rather than the stored aspects, and leaves the stored aspects
     * unchanged.
     */
    public Genome itemEncoding(SetiAspects aspects) {
        final Genome genome = createPrototype();
        // After the genome constructor the cursor sits at 11, so without this reset the writes
        // would address genes past the end.
        restart();
        encodeFract(genome, aspects.leagueFigure);
        encodeFract(genome, aspects.offensiveFigure);
        encodeDouble(genome, aspects.coverFriends);
        encodeDouble(genome, aspects.beatingEnemies);
        encodeDouble(genome, aspects.threatenEnemies);
        encodeDouble(genome, aspects.beatenEnemies);
        encodeDouble(genome, aspects.stormingOffensive);
        encodeFract(genome, aspects.topStorm);
        encodeDouble(genome, aspects.borderDefensive);
        encodeDouble(genome, aspects.winning);
        encodeDouble(genome, aspects.losing);
        return genome;
    }
    
    public SetiAspects getSetiAspects() {
        return aspects;
    }
    
    
    /**
     * Prototype genome specifying the types and ranges of this encoding.
     */
    static Genome createPrototype() {
    	// Every gene starts at 0.0, and its bounds follow the per-gene comments.
    	Genome genome;
        genome = new Genome();
        /*0*/genome.add(new Gene.BoundedFloat(0.0, -1, +1)); // leagueFigure
        /*1*/genome.add(new Gene.BoundedFloat(0.0, -1, +1)); // offensiveFigure
        /*2*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // coverFriends
        /*3*/genome.add(new Gene.BoundedFloat(0.0, -10, 10)); // beatingEnemies
        /*4*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // threatenEnemies
        /*5*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // beatenEnemies
        /*6*/genome.add(new Gene.BoundedFloat(0.0, -10, 10)); // stormingOffensive
        /*7*/genome.add(new Gene.BoundedFloat(0.0, -1, +1)); // topStorm
        /*8*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // borderDefensive
        /*9*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // winning
        /*10*/genome.add(new Gene.BoundedFloat(0.0, MIN, MAX)); // losing

        return genome;
    }
    


    private double interpretDouble(Genome genome) {
        // The gene is cast to Gene.Float, so a gene of another type throws ClassCastException.
        return ((Gene.Float) genome.get(position++)).doubleValue();
    }
    /**
     * On genomes, fractions and doubles decode identically, and only the prototype's bounds tell
     * them apart.
     */
    private double interpretFract(Genome genome) {
        return interpretDouble(genome);
    }
    private void encodeDouble(Genome genome, double value) {
        ((Gene.Float) genome.get(position++)).set(value);
    }
    private void encodeFract(Genome genome, double value) {
        encodeDouble(genome, value);
    }
    /**
     * The cursor shared by every encode and decode helper, so calls on one instance must not
     * interleave.
     */
    private int position = 0;
    private void restart() {
        position = 0;
    }
    
    // bit layout: fractional bits, then integer bits, then the sign bit
    private double interpretDouble(Gene.BitSet bits) {
        // Fractional bit i has weight 1/2^i. For example, 5.75 sets fraction bits 1 and 2 (0.5 +
        // 0.25), integer bits 0 and 2 (1 + 4) and leaves the sign clear.
        double fract = 0.0;
        {
            for (int i=1; i<=ItemInterpretation.fractionalGranularity; i++) {
                if (bits.get(position++))
                    fract += 1.0 / (1<<i);
            }
        };
        double floor = 0.0;
        {
            for (int i=0; i<ItemInterpretation.intGranularity; i++)
                if (bits.get(position++))
                    floor += 1<<i;
        };
        {
            if (bits.get(position++)) {
                // The number is stored as sign and magnitude, so the sign flips both parts.
                floor *= -1;
                fract *= -1;
            }
        };
        return floor + fract;
    }

    private void encodeDouble(Gene.BitSet bits, double value) {
        // Fraction bit i is the lowest bit of floor(value·2^i). For 5.75, 11 and 23 are odd,
        // giving 1 and 1, and 46 is even, giving 0. The integer part 5 gives bits 1, 0, 1. Integer
        // bits at 64 and above are dropped, and the fraction is truncated to a multiple of 1/64.
        boolean sign = (value < 0);
        if (sign) value *= -1;
        for (int i=1; i<=ItemInterpretation.fractionalGranularity; i++)
            bits.set(position++, ((long)(value*(1<<i)) & 1) == 1);
        for (int i=0; i<ItemInterpretation.intGranularity; i++)
            bits.set(position++, ((long)(value)>>i & 1) == 1);
		bits.set(position++, sign);
	}

	/**
	 * Reads fractionalSize bits, six fractional bits and a sign, so magnitudes stay below 1.
	 */
	private double interpretFract(Gene.BitSet bits) {
		double value = 0.0;
		{
			for (int i = 1; i <= ItemInterpretation.fractionalGranularity; i++) {
				if (bits.get(position++))
					value += 1.0 / (1<<i);
			}
		}
		;
		{
			if (bits.get(position++))
				value *= -1;
		}
		;
		return value;
	}

	/**
	 * The integer part is lost. For 1.5, 3 is odd and 6 is even, so it encodes as 0.5.
	 */
	private void encodeFract(Gene.BitSet bits, double value) {
		boolean sign = (value < 0);
		if (sign)
			value *= -1;
		for (int i = 1; i <= ItemInterpretation.fractionalGranularity; i++)
			bits.set(position++, ((long) (value * (1<<i)) & 1) == 1);
		bits.set(position++, sign);
	}

	/**
	 * Reads intSize bits, six magnitude bits and a sign, giving the range −63 to 63.
	 */
	private int interpretInt(Gene.BitSet bits) {
        int floor = 0;
        {
            for (int i=0; i<ItemInterpretation.intGranularity; i++)
                if (bits.get(position++))
                    floor += 1<<i;
        };
        {
            if (bits.get(position++))
                floor *= -1;
        };
        return floor;
    }

    /**
     * For example, −5 writes magnitude bits 1, 0, 1, 0, 0, 0 and then a set sign bit.
     */
    private void encodeInt(Gene.BitSet bits, int value) {
        boolean sign = (value < 0);
        if (sign) value *= -1;
        for (int i=0; i<ItemInterpretation.intGranularity; i++) {
            bits.set(position++, (value>>i & 1) == 1);
        };
        bits.set(position++, sign);
    }
}
