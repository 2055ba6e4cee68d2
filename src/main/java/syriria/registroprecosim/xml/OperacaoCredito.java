/*
 * Holds agenteFinanceiro, contratoFinanciamentoNum, contratoFinanciamentoAno and
 * repasseContratoFinanciamentoValor for the export. All four are strings, so the number, year and
 * value reach the XML in whatever format the caller set.
 */
package syriria.registroprecosim.xml;

public class OperacaoCredito {

    private String agenteFinanceiro;
    private String contratoFinanciamentoNum;
    private String contratoFinanciamentoAno;
    private String repasseContratoFinanciamentoValor;

    public void setAgenteFinanceiro(String agenteFinanceiro) {
        this.agenteFinanceiro = agenteFinanceiro;
    }

    public void setContratoFinanciamentoNum(String contratoFinanciamentoNum) {
        this.contratoFinanciamentoNum = contratoFinanciamentoNum;
    }

    public void setContratoFinanciamentoAno(String contratoFinanciamentoAno) {
        this.contratoFinanciamentoAno = contratoFinanciamentoAno;
    }

    public void setRepasseContratoFinanciamentoValor(String repasseContratoFinanciamentoValor) {
        this.repasseContratoFinanciamentoValor = repasseContratoFinanciamentoValor;
    }
}
