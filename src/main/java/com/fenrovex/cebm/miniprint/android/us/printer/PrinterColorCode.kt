/*
 * Single-letter or digit codes for printer colour variants, one per constant and exposed as value,
 * for use elsewhere in the printer code.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

enum class PrinterColorCode(val value: Char) {
    RG('A'), SG('B'), MG('C'), SP('D'), SB('E'), GD('F'),
    RGW('G'), BKS('H'), WHS('I'), WH('J'), RG_ASA_ONLY('K'), SG_ASA_ONLY('L'), MG_ASA_ONLY('M'), CB('N'),
    RG_CHI_X_ONLY('O'), SG_CHI_X_ONLY('P'), MG_CHI_X_ONLY('Q'),
    PW('R'), SPB('S'), RR('T'), MBK('U'), BBY('V'), SSB('W'), LBR('X'), BGP('Y'), IW('Z'),
    MM('1'), NV('2'), TL('3'), MPK('4'), MTQ('5'), MCH('6'), MLV('7'), MYL('8'), HK('9'),
    /**
     * The PLUTO_II entries reuse 'A' through 'F', so one character maps to two constants here.
     */
    BP_PK_RG_PLUTO_II('A'), PW_WH_PLUTO_II('B'), BL_PLUTO_II('C'), RGW_PLUTO_II('D'), PWS_PLUTO_II('E'), NVW_PLUTO_II('F');
}
