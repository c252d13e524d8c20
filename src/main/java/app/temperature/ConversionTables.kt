package app.temperature

import kotlin.math.PI

/**
 * Conversion factors of the unit-converter categories that have no table class of their own (ids 23
 * to 25 and 28 to 65). Each table is indexed like its category's R.array.<name>UnitName: table[from][to]
 * is how many to-units make one from-unit, so the result is value * table[from][to].
 */
class ConversionTables {

    fun angle(): Array<DoubleArray> = ANGLE
    fun magnet(): Array<DoubleArray> = MAGNET
    fun viscosity(): Array<DoubleArray> = VISCOSITY
    fun fuelEfficiency(): Array<DoubleArray> = FUEL_EFFICIENCY
    fun conductance(): Array<DoubleArray> = CONDUCTANCE
    fun inductance(): Array<DoubleArray> = INDUCTANCE
    fun capacitance(): Array<DoubleArray> = CAPACITANCE
    fun heatDensity(): Array<DoubleArray> = HEAT_DENSITY
    fun surfaceTension(): Array<DoubleArray> = SURFACE_TENSION
    fun resolution(): Array<DoubleArray> = RESOLUTION
    fun permeability(): Array<DoubleArray> = PERMEABILITY
    fun inertia(): Array<DoubleArray> = INERTIA
    fun charge(): Array<DoubleArray> = CHARGE
    fun illumination(): Array<DoubleArray> = ILLUMINATION
    fun heatCapacity(): Array<DoubleArray> = HEAT_CAPACITY
    fun prefix(): Array<DoubleArray> = PREFIX
    fun concentrationSolution(): Array<DoubleArray> = CONCENTRATION_SOLUTION
    fun conductivity(): Array<DoubleArray> = CONDUCTIVITY
    fun currentDensity(): Array<DoubleArray> = CURRENT_DENSITY
    fun angleVelocity(): Array<DoubleArray> = ANGLE_VELOCITY
    fun angularAcceleration(): Array<DoubleArray> = ANGULAR_ACCELERATION
    fun electricPotential(): Array<DoubleArray> = ELECTRIC_POTENTIAL
    fun radiationActivity(): Array<DoubleArray> = RADIATION_ACTIVITY
    fun radiationAbsorption(): Array<DoubleArray> = RADIATION_ABSORPTION
    fun radiationExposure(): Array<DoubleArray> = RADIATION_EXPOSURE
    fun albumin(): Array<DoubleArray> = ALBUMIN
    fun calcium(): Array<DoubleArray> = CALCIUM
    fun cholesterol(): Array<DoubleArray> = CHOLESTEROL
    fun creatinine(): Array<DoubleArray> = CREATININE
    fun ferritin(): Array<DoubleArray> = FERRITIN
    fun liverEnzymes(): Array<DoubleArray> = LIVER_ENZYMES
    fun glucose(): Array<DoubleArray> = GLUCOSE
    fun haemoglobin(): Array<DoubleArray> = HAEMOGLOBIN
    fun urea(): Array<DoubleArray> = UREA
    fun resistivity(): Array<DoubleArray> = RESISTIVITY
    fun fieldStrength(): Array<DoubleArray> = FIELD_STRENGTH
    fun specificVolume(): Array<DoubleArray> = SPECIFIC_VOLUME
    fun specificHeat(): Array<DoubleArray> = SPECIFIC_HEAT
    fun heatFlux(): Array<DoubleArray> = HEAT_FLUX
    fun heatTransfer(): Array<DoubleArray> = HEAT_TRANSFER
    fun luminous(): Array<DoubleArray> = LUMINOUS

    private companion object {
        /** Id 23, sizes in degrees. */
        val ANGLE = ratioTable(
            1.0, // 0 Degree
            180 / PI, // 1 Radian
            0.9, // 2 Gradian
            1.0 / 60, // 3 Minute of arc
            1.0 / 3600, // 4 Second of arc
            0.18 / PI, // 5 Milliradian
            360.0 / 6400, // 6 Mil (NATO)
            360.0, // 7 Revolution
            90.0, // 8 Quadrant
            45.0, // 9 Octant
            60.0, // 10 Sextant
            30.0 // 11 Sign
        )

        /** Id 24, sizes in teslas (magnetic flux density). */
        val MAGNET = ratioTable(
            1.0, // 0 Tesla
            1e-4, // 1 Gauss
            1e-3, // 2 Millitesla
            1e-6, // 3 Microtesla
            1e-9, // 4 Nanotesla
            0.1, // 5 Kilogauss
            1e-7, // 6 Milligauss
            1e-9, // 7 Gamma
            1.0, // 8 Weber/square meter
            1e4, // 9 Weber/square centimeter
            1.0 / 6.4516e-4, // 10 Weber/square inch
            1e-8, // 11 Maxwell/square meter
            1e-4, // 12 Maxwell/square centimeter
            1e-8 / 6.4516e-4, // 13 Maxwell/square inch
            1e-4, // 14 Line/square centimeter
            1e-8 / 6.4516e-4 // 15 Line/square inch
        )

        /** Id 25, sizes in pascal seconds (dynamic viscosity). */
        val VISCOSITY = ratioTable(
            1.0, // 0 Pascal second
            1e-3, // 1 Millipascal second
            0.1, // 2 Poise
            1e-3, // 3 Centipoise
            0.01, // 4 Decipoise
            1e-4, // 5 Millipoise
            1e-7, // 6 Micropoise
            1.0, // 7 Newton second/square meter
            0.1, // 8 Dyne second/square centimeter
            9.80665, // 9 Kilogram-force second/square meter
            0.1, // 10 Gram/(centimeter second)
            6894.757293168, // 11 Pound-force second/square inch
            47.88025898033584, // 12 Pound-force second/square foot
            1.4881639435695538, // 13 Poundal second/square foot
            1.4881639435695538, // 14 Pound/(foot second)
            1.4881639435695538 / 3600, // 15 Pound/(foot hour)
            47.88025898033584, // 16 Slug/(foot second)
            6894.757293168 // 17 Reyn
        )

        /** Id 28, sizes in meters per liter (0-5) or liters per meter (6 on). Units from index 6 on are reciprocal. */
        val FUEL_EFFICIENCY = reciprocalTable(
            6,
            1e3, // 0 Kilometer/liter
            1609.344 / 3.785411784, // 1 Mile/gallon (US)
            1609.344 / 4.54609, // 2 Mile/gallon (UK)
            1609.344, // 3 Mile/liter
            1e3 / 3.785411784, // 4 Kilometer/gallon (US)
            1.0, // 5 Meter/liter
            1.0 / 1e5, // 6 Liter/100 kilometers
            1.0 / 160934.4, // 7 Liter/100 miles
            3.785411784 / 160934.4, // 8 Gallon (US)/100 miles
            4.54609 / 160934.4, // 9 Gallon (UK)/100 miles
            1e-3, // 10 Liter/kilometer
            1.0 / 1609.344, // 11 Liter/mile
            3.785411784 / 1609.344, // 12 Gallon (US)/mile
            4.54609 / 1609.344, // 13 Gallon (UK)/mile
            1e-6 // 14 Milliliter/kilometer
        )

        /** Id 29, sizes in siemens. */
        val CONDUCTANCE = ratioTable(
            1.0, // 0 Siemens
            1e-3, // 1 Millisiemens
            1e-6, // 2 Microsiemens
            1e-9, // 3 Nanosiemens
            1e3, // 4 Kilosiemens
            1e6, // 5 Megasiemens
            1.0, // 6 Mho
            1e-3, // 7 Millimho
            1e-6, // 8 Micromho
            1.0, // 9 Ampere/volt
            1e9, // 10 Abmho
            1.1126500560536185e-12, // 11 Statmho
            1e-6, // 12 Gemmho
            1.0 / 25812.80745 // 13 Quantized Hall conductance
        )

        /** Id 30, sizes in henries. */
        val INDUCTANCE = ratioTable(
            1.0, // 0 Henry
            1e-3, // 1 Millihenry
            1e-6, // 2 Microhenry
            1e-9, // 3 Nanohenry
            1e-12, // 4 Picohenry
            1e3, // 5 Kilohenry
            1e6, // 6 Megahenry
            1.0, // 7 Weber/ampere
            1e-9, // 8 Abhenry
            8.987551787368176e11 // 9 Stathenry
        )

        /** Id 31, sizes in farads. */
        val CAPACITANCE = ratioTable(
            1.0, // 0 Farad
            1e-3, // 1 Millifarad
            1e-6, // 2 Microfarad
            1e-9, // 3 Nanofarad
            1e-12, // 4 Picofarad
            1e3, // 5 Kilofarad
            1e6, // 6 Megafarad
            1.0, // 7 Coulomb/volt
            1e9, // 8 Abfarad
            1.1126500560536185e-12 // 9 Statfarad
        )

        /** Id 32, sizes in joules per square meter. */
        val HEAT_DENSITY = ratioTable(
            1.0, // 0 Joule/square meter
            1e3, // 1 Kilojoule/square meter
            1e6, // 2 Megajoule/square meter
            41840.0, // 3 Langley
            41840.0, // 4 Calorie/square centimeter
            41868.0, // 5 Calorie (IT)/square centimeter
            4184.0, // 6 Kilocalorie/square meter
            1055.05585262 / 0.09290304, // 7 BTU/square foot
            3600.0, // 8 Watt-hour/square meter
            3.6e6 // 9 Kilowatt-hour/square meter
        )

        /** Id 33, sizes in newtons per meter. */
        val SURFACE_TENSION = ratioTable(
            1.0, // 0 Newton/meter
            1e-3, // 1 Millinewton/meter
            1e3, // 2 Kilonewton/meter
            1e-3, // 3 Dyne/centimeter
            1e-3, // 4 Erg/square centimeter
            0.1, // 5 Erg/square millimeter
            1.0, // 6 Joule/square meter
            0.980665, // 7 Gram-force/centimeter
            9.80665, // 8 Kilogram-force/meter
            4.4482216152605 / 0.0254, // 9 Pound-force/inch
            4.4482216152605 / 0.3048, // 10 Pound-force/foot
            0.138254954376 / 0.0254 // 11 Poundal/inch
        )

        /** Id 34, sizes in dots per meter. */
        val RESOLUTION = ratioTable(
            1.0 / 0.0254, // 0 Dot/inch
            100.0, // 1 Dot/centimeter
            1e3, // 2 Dot/millimeter
            1.0, // 3 Dot/meter
            1.0 / 0.0254, // 4 Pixel/inch
            100.0, // 5 Pixel/centimeter
            1e3, // 6 Pixel/millimeter
            1.0, // 7 Pixel/meter
            1.0 / 0.0254, // 8 Line/inch
            1e3 // 9 Line/millimeter
        )

        /** Id 35, sizes in henries per meter (magnetic permeability). */
        val PERMEABILITY = ratioTable(
            1.0, // 0 Henry/meter
            1e-3, // 1 Millihenry/meter
            1e-6, // 2 Microhenry/meter
            1e-9, // 3 Nanohenry/meter
            1.0, // 4 Newton/square ampere
            1.0, // 5 Tesla meter/ampere
            1.25663706212e-6, // 6 Gauss/oersted (CGS)
            1.25663706212e-6 // 7 Relative permeability
        )

        /** Id 36, sizes in kilogram square meters (moment of inertia). */
        val INERTIA = ratioTable(
            1.0, // 0 Kilogram square meter
            1e-4, // 1 Kilogram square centimeter
            1e-6, // 2 Kilogram square millimeter
            1e-7, // 3 Gram square centimeter
            1e-9, // 4 Gram square millimeter
            9.80665, // 5 Kilogram-force meter square second
            0.0980665, // 6 Kilogram-force centimeter square second
            0.028349523125 * 6.4516e-4, // 7 Ounce square inch
            0.27801385095378125 * 0.0254, // 8 Ounce-force inch square second
            0.45359237 * 0.09290304, // 9 Pound square foot
            0.45359237 * 6.4516e-4, // 10 Pound square inch
            4.4482216152605 * 0.3048, // 11 Pound-force foot square second
            4.4482216152605 * 0.0254, // 12 Pound-force inch square second
            14.593902937206 * 0.09290304 // 13 Slug square foot
        )

        /** Id 37, sizes in coulombs. */
        val CHARGE = ratioTable(
            1.0, // 0 Coulomb
            1e-3, // 1 Millicoulomb
            1e-6, // 2 Microcoulomb
            1e-9, // 3 Nanocoulomb
            1e-12, // 4 Picocoulomb
            1e3, // 5 Kilocoulomb
            1e6, // 6 Megacoulomb
            3600.0, // 7 Ampere-hour
            3.6, // 8 Milliampere-hour
            60.0, // 9 Ampere-minute
            1.0, // 10 Ampere-second
            10.0, // 11 Abcoulomb
            3.3356409519815204e-10, // 12 Statcoulomb
            96485.33212, // 13 Faraday
            1.602176634e-19 // 14 Elementary charge
        )

        /** Id 38, sizes in lux. */
        val ILLUMINATION = ratioTable(
            1.0, // 0 Lux
            1e3, // 1 Kilolux
            1e-3, // 2 Millilux
            1.0, // 3 Lumen/square meter
            1e4, // 4 Lumen/square centimeter
            1.0 / 0.09290304, // 5 Lumen/square foot
            1.0 / 0.09290304, // 6 Foot-candle
            1e4, // 7 Phot
            1e-3, // 8 Nox
            1.0, // 9 Meter-candle
            1e4, // 10 Centimeter-candle
            683.0 * 1e4 // 11 Watt/square centimeter (at 555 nm)
        )

        /** Id 39, sizes in joules per kelvin. */
        val HEAT_CAPACITY = ratioTable(
            1.0, // 0 Joule/kelvin
            1.0, // 1 Joule/degree Celsius
            1e3, // 2 Kilojoule/kelvin
            4.184, // 3 Calorie/degree Celsius
            4184.0, // 4 Kilocalorie/degree Celsius
            1055.05585262 * 1.8, // 5 BTU/degree Fahrenheit
            1055.05585262 * 1.8, // 6 BTU/degree Rankine
            1e-7, // 7 Erg/kelvin
            3600.0 // 8 Watt-hour/kelvin
        )

        /** Id 40, sizes in the plain unit. */
        val PREFIX = ratioTable(
            1.0, // 0 None (unit)
            1e3, // 1 Kilo
            1e6, // 2 Mega
            1e9, // 3 Giga
            1e12, // 4 Tera
            1e15, // 5 Peta
            1e18, // 6 Exa
            1e21, // 7 Zetta
            1e24, // 8 Yotta
            100.0, // 9 Hecto
            10.0, // 10 Deka
            0.1, // 11 Deci
            0.01, // 12 Centi
            1e-3, // 13 Milli
            1e-6, // 14 Micro
            1e-9, // 15 Nano
            1e-12, // 16 Pico
            1e-15, // 17 Femto
            1e-18, // 18 Atto
            1e-21, // 19 Zepto
            1e-24 // 20 Yocto
        )

        /** Id 41, sizes in kilograms per cubic meter (grams per liter). */
        val CONCENTRATION_SOLUTION = ratioTable(
            1.0, // 0 Gram/liter
            1e-3, // 1 Milligram/liter
            1e-6, // 2 Microgram/liter
            1e3, // 3 Kilogram/liter
            10.0, // 4 Gram/deciliter
            0.01, // 5 Milligram/deciliter
            1e3, // 6 Gram/milliliter
            1.0, // 7 Milligram/milliliter
            1e-3, // 8 Microgram/milliliter
            1.0, // 9 Kilogram/cubic meter
            1e3, // 10 Gram/cubic centimeter
            6.479891e-5 / 3.785411784e-3, // 11 Grain/gallon (US)
            0.45359237 / 3.785411784e-3, // 12 Pound/gallon (US)
            0.45359237 / 0.028316846592, // 13 Pound/cubic foot
            0.028349523125 / 3.785411784e-3 // 14 Ounce/gallon (US)
        )

        /** Id 42, sizes in siemens per meter. */
        val CONDUCTIVITY = ratioTable(
            1.0, // 0 Siemens/meter
            100.0, // 1 Siemens/centimeter
            0.1, // 2 Millisiemens/centimeter
            1e-4, // 3 Microsiemens/centimeter
            1e-3, // 4 Millisiemens/meter
            1e-6, // 5 Microsiemens/meter
            1e-12, // 6 Picosiemens/meter
            1.0, // 7 Mho/meter
            100.0, // 8 Mho/centimeter
            1e9, // 9 Abmho/meter
            1e11, // 10 Abmho/centimeter
            1.1126500560536185e-12, // 11 Statmho/meter
            1.1126500560536185e-10 // 12 Statmho/centimeter
        )

        /** Id 43, sizes in amperes per square meter. */
        val CURRENT_DENSITY = ratioTable(
            1.0, // 0 Ampere/square meter
            1e4, // 1 Ampere/square centimeter
            1e6, // 2 Ampere/square millimeter
            1.0 / 6.4516e-4, // 3 Ampere/square inch
            1.0 / 6.4516e-10, // 4 Ampere/square mil
            4.0 / (PI * 6.4516e-10), // 5 Ampere/circular mil
            10.0, // 6 Milliampere/square centimeter
            0.01, // 7 Microampere/square centimeter
            1e3, // 8 Kiloampere/square meter
            1e5 // 9 Abampere/square centimeter
        )

        /** Id 44, sizes in radians per second. */
        val ANGLE_VELOCITY = ratioTable(
            1.0, // 0 Radian/second
            1.0 / 60, // 1 Radian/minute
            1.0 / 3600, // 2 Radian/hour
            1.0 / 86400, // 3 Radian/day
            PI / 180, // 4 Degree/second
            PI / 180 / 60, // 5 Degree/minute
            PI / 180 / 3600, // 6 Degree/hour
            PI / 180 / 86400, // 7 Degree/day
            2 * PI, // 8 Revolution/second
            2 * PI / 60, // 9 Revolution/minute
            2 * PI / 3600, // 10 Revolution/hour
            2 * PI / 86400 // 11 Revolution/day
        )

        /** Id 45, sizes in radians per second squared. */
        val ANGULAR_ACCELERATION = ratioTable(
            1.0, // 0 Radian/square second
            1.0 / 3600, // 1 Radian/square minute
            PI / 180, // 2 Degree/square second
            PI / 180 / 3600, // 3 Degree/square minute
            2 * PI, // 4 Revolution/square second
            2 * PI / 60, // 5 Revolution/minute/second
            2 * PI / 3600 // 6 Revolution/square minute
        )

        /** Id 46, sizes in volts. */
        val ELECTRIC_POTENTIAL = ratioTable(
            1.0, // 0 Volt
            1e-3, // 1 Millivolt
            1e-6, // 2 Microvolt
            1e-9, // 3 Nanovolt
            1e-12, // 4 Picovolt
            1e3, // 5 Kilovolt
            1e6, // 6 Megavolt
            1e9, // 7 Gigavolt
            1.0, // 8 Watt/ampere
            1e-8, // 9 Abvolt
            299.792458 // 10 Statvolt
        )

        /** Id 47, sizes in becquerels. */
        val RADIATION_ACTIVITY = ratioTable(
            1.0, // 0 Becquerel
            1e3, // 1 Kilobecquerel
            1e6, // 2 Megabecquerel
            1e9, // 3 Gigabecquerel
            1e12, // 4 Terabecquerel
            3.7e10, // 5 Curie
            3.7e13, // 6 Kilocurie
            3.7e7, // 7 Millicurie
            3.7e4, // 8 Microcurie
            37.0, // 9 Nanocurie
            0.037, // 10 Picocurie
            1e6, // 11 Rutherford
            1.0, // 12 Disintegration/second
            1.0 / 60 // 13 Disintegration/minute
        )

        /** Id 48, sizes in grays (absorbed dose). */
        val RADIATION_ABSORPTION = ratioTable(
            1.0, // 0 Gray
            0.01, // 1 Centigray
            1e-3, // 2 Milligray
            1e-6, // 3 Microgray
            1e3, // 4 Kilogray
            0.01, // 5 Rad
            1e-5, // 6 Millirad
            10.0, // 7 Kilorad
            1.0, // 8 Joule/kilogram
            1e3, // 9 Joule/gram
            1e-4 // 10 Erg/gram
        )

        /** Id 49, sizes in coulombs per kilogram. */
        val RADIATION_EXPOSURE = ratioTable(
            1.0, // 0 Coulomb/kilogram
            1e-3, // 1 Millicoulomb/kilogram
            1e-6, // 2 Microcoulomb/kilogram
            2.58e-4, // 3 Roentgen
            2.58e-7, // 4 Milliroentgen
            2.58e-10 // 5 Microroentgen
        )

        /** Id 50, sizes in grams per liter (albumin, 66.5 kg/mol). */
        val ALBUMIN = ratioTable(
            10.0, // 0 Gram/deciliter
            1.0, // 1 Gram/liter
            0.01, // 2 Milligram/deciliter
            1.0, // 3 Milligram/milliliter
            10.0, // 4 Gram/100 milliliters
            66.5e-3 // 5 Micromole/liter
        )

        /** Id 51, sizes in millimoles per liter (calcium, 40.078 g/mol). */
        val CALCIUM = ratioTable(
            10.0 / 40.078, // 0 Milligram/deciliter
            1.0, // 1 Millimole/liter
            0.5, // 2 Milliequivalent/liter
            1.0 / 40.078, // 3 Milligram/liter
            1e-3, // 4 Micromole/liter
            1e3 / 40.078 // 5 Gram/liter
        )

        /** Id 52, sizes in millimoles per liter (cholesterol, 386.65 g/mol). */
        val CHOLESTEROL = ratioTable(
            10.0 / 386.65, // 0 Milligram/deciliter
            1.0, // 1 Millimole/liter
            1.0 / 386.65, // 2 Milligram/liter
            1e3 / 386.65, // 3 Gram/liter
            1e-3, // 4 Micromole/liter
            10.0 / 386.65 // 5 Milligram/100 milliliters
        )

        /** Id 53, sizes in micromoles per liter (creatinine, 113.12 g/mol). */
        val CREATININE = ratioTable(
            1e4 / 113.12, // 0 Milligram/deciliter
            1.0, // 1 Micromole/liter
            1e3, // 2 Millimole/liter
            1e3 / 113.12, // 3 Milligram/liter
            1e6 / 113.12 // 4 Gram/liter
        )

        /** Id 54, sizes in micrograms per liter (1 ng/mL = 2.247 pmol/L). */
        val FERRITIN = ratioTable(
            1.0, // 0 Nanogram/milliliter
            1.0 / 2.247, // 1 Picomole/liter
            1.0, // 2 Microgram/liter
            10.0, // 3 Microgram/deciliter
            0.01, // 4 Nanogram/deciliter
            1e3 // 5 Milligram/liter
        )

        /** Id 55, sizes in units per liter (1 µkat/L = 60 U/L). */
        val LIVER_ENZYMES = ratioTable(
            1.0, // 0 Unit/liter
            60.0, // 1 Microkatal/liter
            0.06, // 2 Nanokatal/liter
            1.0, // 3 International unit/liter
            1.0, // 4 Milliunit/milliliter
            1e3, // 5 Unit/milliliter
            1e3 // 6 Kilounit/liter
        )

        /** Id 56, sizes in millimoles per liter (glucose, 180.156 g/mol). */
        val GLUCOSE = ratioTable(
            10.0 / 180.156, // 0 Milligram/deciliter
            1.0, // 1 Millimole/liter
            1.0 / 180.156, // 2 Milligram/liter
            1e3 / 180.156, // 3 Gram/liter
            1e-3, // 4 Micromole/liter
            10.0 / 180.156 // 5 Milligram/100 milliliters
        )

        /** Id 57, sizes in grams per liter (haemoglobin monomer, 16114.5 g/mol). */
        val HAEMOGLOBIN = ratioTable(
            10.0, // 0 Gram/deciliter
            1.0, // 1 Gram/liter
            16.1145, // 2 Millimole/liter
            0.01, // 3 Milligram/deciliter
            10.0 // 4 Gram/100 milliliters
        )

        /** Id 58, sizes in millimoles per liter (urea 60.06 g/mol; urea nitrogen 28.014 g/mol). */
        val UREA = ratioTable(
            10.0 / 60.06, // 0 Milligram/deciliter (urea)
            1.0, // 1 Millimole/liter
            10.0 / 28.014, // 2 Milligram/deciliter (BUN)
            1e3 / 60.06, // 3 Gram/liter (urea)
            1.0 / 60.06, // 4 Milligram/liter (urea)
            1e-3 // 5 Micromole/liter
        )

        /** Id 59, sizes in ohm meters. */
        val RESISTIVITY = ratioTable(
            1.0, // 0 Ohm meter
            0.01, // 1 Ohm centimeter
            1e-3, // 2 Ohm millimeter
            0.0254, // 3 Ohm inch
            1e3, // 4 Kiloohm meter
            1e-6, // 5 Microohm meter
            1e-8, // 6 Microohm centimeter
            2.54e-8, // 7 Microohm inch
            1e-6, // 8 Ohm square millimeter/meter
            PI / 4 * 6.4516e-10 / 0.3048, // 9 Ohm circular mil/foot
            1e-11, // 10 Abohm centimeter
            8.987551787368176e9 // 11 Statohm centimeter
        )

        /** Id 60, sizes in amperes per meter (magnetic field strength). */
        val FIELD_STRENGTH = ratioTable(
            1.0, // 0 Ampere/meter
            1.0, // 1 Ampere-turn/meter
            1e3, // 2 Kiloampere/meter
            1e-3, // 3 Milliampere/meter
            1e3 / (4 * PI), // 4 Oersted
            1e6 / (4 * PI), // 5 Kilooersted
            100.0, // 6 Ampere-turn/centimeter
            1.0 / 0.0254 // 7 Ampere-turn/inch
        )

        /** Id 61, sizes in cubic meters per kilogram. */
        val SPECIFIC_VOLUME = ratioTable(
            1.0, // 0 Cubic meter/kilogram
            1e-3, // 1 Cubic centimeter/gram
            1e-3, // 2 Liter/kilogram
            1.0, // 3 Liter/gram
            1e-3, // 4 Milliliter/gram
            0.028316846592, // 5 Cubic foot/kilogram
            0.028316846592 / 0.45359237, // 6 Cubic foot/pound
            1.6387064e-5 / 0.45359237, // 7 Cubic inch/pound
            3.785411784e-3 / 0.45359237, // 8 Gallon (US)/pound
            4.54609e-3 / 0.45359237 // 9 Gallon (UK)/pound
        )

        /** Id 62, sizes in joules per kilogram kelvin. */
        val SPECIFIC_HEAT = ratioTable(
            1.0, // 0 Joule/kilogram/kelvin
            1.0, // 1 Joule/kilogram/°C
            1e3, // 2 Joule/gram/°C
            1e3, // 3 Kilojoule/kilogram/kelvin
            1e3, // 4 Kilojoule/kilogram/°C
            4186.8, // 5 Calorie (IT)/gram/°C
            4184.0, // 6 Calorie/gram/°C
            4186.8, // 7 Kilocalorie (IT)/kilogram/°C
            4184.0, // 8 Kilocalorie/kilogram/kelvin
            4186.8, // 9 BTU (IT)/pound/°F
            4184.0, // 10 BTU (th)/pound/°F
            1.3558179483314004 / 0.45359237 * 1.8, // 11 Pound-force foot/pound/°R
            3.6e6 // 12 Kilowatt-hour/kilogram/kelvin
        )

        /** Id 63, sizes in watts per square meter. */
        val HEAT_FLUX = ratioTable(
            1.0, // 0 Watt/square meter
            1e3, // 1 Kilowatt/square meter
            1e4, // 2 Watt/square centimeter
            1.0 / 6.4516e-4, // 3 Watt/square inch
            1.0, // 4 Joule/second/square meter
            4186.8 / 3600, // 5 Kilocalorie (IT)/hour/square meter
            4186.8 / 3600 / 0.09290304, // 6 Kilocalorie (IT)/hour/square foot
            41868.0, // 7 Calorie (IT)/second/square centimeter
            41840.0 / 60, // 8 Calorie/minute/square centimeter
            1e-3, // 9 Erg/second/square centimeter
            1055.05585262 / 3600 / 0.09290304, // 10 BTU/hour/square foot
            1055.05585262 / 60 / 0.09290304, // 11 BTU/minute/square foot
            1055.05585262 / 0.09290304, // 12 BTU/second/square foot
            745.6998715822702 / 0.09290304 // 13 Horsepower/square foot
        )

        /** Id 64, sizes in watts per square meter kelvin (heat transfer coefficient). */
        val HEAT_TRANSFER = ratioTable(
            1.0, // 0 Watt/square meter/kelvin
            1.0, // 1 Watt/square meter/°C
            1e3, // 2 Kilowatt/square meter/kelvin
            1e4, // 3 Watt/square centimeter/°C
            1.0, // 4 Joule/second/square meter/kelvin
            4186.8 / 3600, // 5 Kilocalorie (IT)/hour/square meter/°C
            4186.8 / 3600 / 0.09290304, // 6 Kilocalorie (IT)/hour/square foot/°C
            41868.0, // 7 Calorie (IT)/second/square centimeter/°C
            1055.05585262 * 1.8 / 3600 / 0.09290304, // 8 BTU/hour/square foot/°F
            1055.05585262 * 1.8 / 0.09290304 // 9 BTU/second/square foot/°F
        )

        /** Id 65, sizes in candelas (luminous intensity). */
        val LUMINOUS = ratioTable(
            1.0, // 0 Candela
            1.019, // 1 Candle (international)
            1.0, // 2 Decimal candle
            1.0, // 3 Candlepower
            0.903, // 4 Hefner candle
            9.74, // 5 Carcel unit
            10.0, // 6 Pentane lamp (10 cp)
            1.0, // 7 Lumen/steradian
            1e3, // 8 Kilocandela
            1e-3 // 9 Millicandela
        )
    }
}

/**
 * Builds table[from][to] = size[from] / size[to] from the size of each unit in one base unit.
 */
internal fun ratioTable(vararg size: Double): Array<DoubleArray> =
    Array(size.size) { from -> DoubleArray(size.size) { to -> size[from] / size[to] } }

/**
 * For categories whose units from index split on measure the reciprocal quantity (liters per
 * 100 km against kilometers per liter, a period against a frequency). Units before the split give
 * their size in one base unit, units from the split on their size in the reciprocal base unit.
 * Within one side a cell is size[from] / size[to]; across the split it is the constant k of
 * to = k / value, which the screens divide by the value.
 */
internal fun reciprocalTable(split: Int, vararg size: Double): Array<DoubleArray> =
    Array(size.size) { from ->
        DoubleArray(size.size) { to ->
            if ((from >= split) == (to >= split)) size[from] / size[to] else 1.0 / (size[from] * size[to])
        }
    }
