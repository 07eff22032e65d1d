package me.torlevan.paperstorage.xp;

public class XpConversions
{
    // Subtracts the xp needed to climb setting levels, starting at level, from paper;
    // returns -1 when paper runs short.
    public double requiredXp(int setting, int level, double paper)
    {
        // Each pass charges the step from level to level + 1, then moves level on by one.
        // setting <= 0 returns paper unchanged.
        while (setting >= 1)
        {
            setting--;
            int temp = level + 1;

            // Total XP for levels 0–16 is L²+6L. For example, level 5 is 55 and level 6 is 72, a
            // step of 17.
            if (level >= 0 && level <= 16)
            {
                int total = ((level * level)) + (6 * level);
                if (temp <= 16)
                {
                    temp = ((temp * temp)) + (6 * temp);
                    int required = temp - total;
                    if (paper >= required){
                        paper -= required;
                    }
                    else
                    {
                        // -1 cannot be a real remainder, since paper only drops while it covers
                        // the cost. Deductions from earlier passes are dropped.
                        return -1;
                    }
                }
                else
                {
                    // Going from 16 to 17 uses the 17–31 curve for the upper level: 394 − 352 =
                    // 42.
                    double newresult = (2.5 * (temp * temp)) - (40.5 * temp) + 360;
                    newresult -= total;
                    if (paper >= newresult){
                        paper -= newresult;
                    }
                    else
                    {
                        return -1;
                    }
                }
            }

            // These are separate ifs, not else-ifs, but only one band matches the level of a pass.
            // A negative level matches none and costs nothing.
            if (level >= 17 && level <= 31)
            {
                double firstresult  = (2.5 * (level * level)) - (40.5 * level) + 360;
                if (temp <= 31)
                {
                    double newresult = (2.5 * (temp * temp)) - (40.5 * temp) + 360;
                    newresult -= firstresult;
                    if (paper >= newresult){
                        paper -= newresult;
                    }
                    else
                    {
                        return -1;
                    }
                }
                else
                {
                    // Going from 31 to 32 costs 1628 − 1507 = 121.
                    double newresult  = (4.5 * (temp * temp)) - (162.5 * temp) + 2220;
                    newresult -= firstresult;
                    if (paper >= newresult){
                        paper -= newresult;
                    }
                    else
                    {
                        return -1;
                    }
                }
            }

            if (level >= 32)
            {
                // For example, going from 32 to 33 costs 1758 − 1628 = 130.
                double firstresult  = (4.5 * (level * level)) - (162.5 * level) + 2220;
                double newresult  = (4.5 * (temp * temp)) - (162.5 * temp) + 2220;
                newresult -= firstresult;
                if (paper >= newresult){
                    paper -= newresult;
                }
                else
                {
                    return -1;
                }
            }
            level++;
        }
        return paper;
    }

    /**
     * Accepts only an optional sign followed by digits that fit in an int. Null, blanks and
     * overflowing values all give false.
     */
    public static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
