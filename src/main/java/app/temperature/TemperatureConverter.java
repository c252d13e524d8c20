/*
 * Converts a temperature between eight scales chosen by integer index. convert picks one private
 * method by the source index. That method chooses a formula by the target index through a chain of
 * ternaries. When the target equals the source or matches no listed index, the input comes back
 * unchanged. No state is kept, so calls may come in any order. An unknown source index yields 0.0.
 */
package app.temperature;

/**
 * Conversion logic for converting temperatures between temperature units.
 * Unit indices: 0 Celsius, 1 Fahrenheit, 2 Kelvin, 3 Rankine, 4 Newton, 5 Reaumur, 6 Romer, 7 Delisle.
 */
public final class  TemperatureConverter       {

    
    
    private final double fromCelsius(final Integer p_toUnit, final double p_value)  {
        // The chain tests targets 1 to 7 in turn, and target 0, null or any other index falls
        // through to the input. For 100 C the chain gives 212 F, 373.15 K, 33 N, 60 Ro and 0 De.
        return (p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (100.0 - p_value) * 1.5) : p_value * 0.525 + 7.5) : p_value * 0.8) : p_value * 0.33) : p_value * 1.8 + 491.67) : p_value + 273.15) : p_value * 1.8 + 32.0;
    }
    
    
    /**
     * Most targets go through Celsius first: 212 F gives (212 - 32) / 1.8 = 100 C, then 100 +
     * 273.15 = 373.15 K. Factors such as 5/6 and 7/24 are kept as exact ratios.
     */
    private final double fromFahrenheit(final Integer p_toUnit, final double p_value)  {
        // The chain tests targets 0 and 2 to 7, so target 1 or any unlisted index returns the
        // value as it is. Delisle is measured down from 212 F, so 32 F gives (212 - 32) * 5 / 6 =
        // 150 De.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (212.0 - p_value) * 5.0 / 6.0) : (p_value - 32.0) * 7.0 / 24.0 + 7.5) : (p_value - 32.0) * 4.0 / 9.0) : (p_value - 32.0) * 11.0 / 60.0) : p_value - 32.0 + 491.67) : (p_value - 32.0) / 1.8 + 273.15) : (p_value - 32.0) / 1.8;
    }
    
    
    private final double fromKelvin(final Integer p_toUnit, final double p_value)  {
        // Every formula except Delisle first removes the 273.15 offset to reach Celsius. Delisle
        // counts down from 373.15 K, the boiling point, so 273.15 K gives (373.15 - 273.15) * 1.5
        // = 150 De.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (373.15 - p_value) * 1.5) : (p_value - 273.15) * 0.525 + 7.5) : (p_value - 273.15) * 0.8) : (p_value - 273.15) * 0.33) : (p_value - 273.15) * 1.8 + 491.67) : (p_value - 273.15) * 1.8 + 32.0) : p_value - 273.15;
    }
    
    
    private final double fromRankine(final Integer p_toUnit, final double p_value)  {
        // Subtracting 491.67 gives Fahrenheit-sized degrees above freezing, so 671.67 R becomes
        // 212 F and 100 C. Delisle counts down from 671.67 R, so 491.67 R gives 150 De.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (671.67 - p_value) * 5.0 / 6.0) : (p_value - 491.67) * 7.0 / 24.0 + 7.5) : (p_value - 491.67) * 4.0 / 9.0) : (p_value - 491.67) * 11.0 / 60.0) : (p_value - 491.67) / 1.8 + 273.15) : p_value - 491.67 + 32.0) : (p_value - 491.67) / 1.8;
    }
    
    
    private final double fromNewton(final Integer p_toUnit, final double p_value)  {
        // A Newton degree is 0.33 of a Celsius degree, so 33 N is 100 C. The factor 60 / 11 equals
        // 1.8 / 0.33, giving 33 * 60 / 11 + 32 = 212 F.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (33.0 - p_value) * 50.0 / 11.0)
                : p_value * 35.0 / 22.0 + 7.5) : p_value * 80.0 / 33.0) : p_value * 60.0 / 11.0 + 491.67) : p_value / 0.33 + 273.15) : p_value * 60.0 / 11.0 + 32.0) : p_value / 0.33;
    }
    
    
    private final double fromReaumur(final Integer p_toUnit, final double p_value)  {
        // A Reaumur degree is 1.25 Celsius degrees, so 80 Re is 100 C. The same 80 Re gives 80 *
        // 2.25 + 32 = 212 F, 80 * 0.4125 = 33 N and 80 * 0.65625 + 7.5 = 60 Ro.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 6) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (80.0 - p_value) * 1.875) : p_value * 0.65625 + 7.5)
                : p_value * 0.4125) : p_value * 2.25 + 491.67) : p_value / 0.8 + 273.15) : p_value * 2.25 + 32.0) : p_value / 0.8;
    }
    
    
    private final double fromRomer(final Integer p_toUnit, final double p_value)  {
        // Romer's zero sits 7.5 below freezing, so 7.5 is removed first. For 60 Ro that leaves
        // 52.5, giving 52.5 / 0.525 = 100 C, 52.5 * 22 / 35 = 33 N and 52.5 * 32 / 21 = 80 Re.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 7) ? p_value : (60.0 - p_value) * 20.0 / 7.0) : (p_value - 7.5) * 32.0 / 21.0)
                : (p_value - 7.5) * 22.0 / 35.0) : (p_value - 7.5) * 24.0 / 7.0 + 491.67) : (p_value - 7.5) / 0.525 + 273.15) : (p_value - 7.5) * 24.0 / 7.0 + 32.0) : (p_value - 7.5) / 0.525;
    }
    
    
    /**
     * Delisle counts down from the boiling point: De = (100 - C) * 1.5, so 0 De is 100 C and 150 De
     * is 0 C.
     */
    private final double fromDelisle(final Integer p_toUnit, final double p_value)  {
        // Each result subtracts the scaled value from the target's boiling point. For 150 De this
        // gives 212 - 180 = 32 F, 80 - 80 = 0 Re and 60 - 52.5 = 7.5 Ro.
        return (p_toUnit == null || p_toUnit != 0) ? ((p_toUnit == null || p_toUnit != 1) ? ((p_toUnit == null || p_toUnit != 2) ? ((p_toUnit == null || p_toUnit != 3) ? ((p_toUnit == null || p_toUnit != 4) ? ((p_toUnit == null || p_toUnit != 5) ? ((p_toUnit == null || p_toUnit != 6) ? p_value : 60.0 - p_value * 0.35) : 80.0 - p_value * 8.0 / 15.0) : 33.0 - p_value * 0.22) : 671.67 - p_value * 1.2) : 373.15 - p_value / 1.5) : 212.0 - p_value * 1.2) : 100.0 - p_value / 1.5;
    }
    
    
    /**
     * Converts a value from one unit index to another; returns 0 for an unknown source unit.
     */
    public final double convert(final int p_from, final int p_to, final double p_value)  {
        // The value stays 0.0 when p_from matches no case, so an unknown source can't be told
        // apart from a real result of zero.
        double temp = 0.0;

        // p_to is boxed to an Integer for each call, so the null tests in the helpers never match
        // from here. A target outside 0 to 7 returns p_value unchanged.
        switch (p_from) {
            case 0: try { temp = fromCelsius(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 1: try { temp = fromFahrenheit(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 2: try { temp = fromKelvin(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 3: try { temp = fromRankine(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 4: try { temp = fromNewton(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 5: try { temp = fromReaumur(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 6: try { temp = fromRomer(p_to, p_value); } catch (Exception ex) { };
                     break;
            case 7: try { temp = fromDelisle(p_to, p_value); } catch (Exception ex) { };
                     break;
        }
        return temp;
    }
}
