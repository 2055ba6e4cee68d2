/*
 * Two strings nested as ArrayTermoAditivo's assinaturaSim: autorizacaoSim and
 * termoAditivoAutorizacaoDt, with the date in the caller's format.
 */
package syriria.termoaditivo.xml;

public class AutorizacaoAssinaturaSim {

    private String autorizacaoSim;
    private String termoAditivoAutorizacaoDt;

    public void setAutorizacaoSim(String autorizacaoSim) {
        this.autorizacaoSim = autorizacaoSim;
    }

    public void setTermoAditivoAutorizacaoDt(String termoAditivoAutorizacaoDt) {
        this.termoAditivoAutorizacaoDt = termoAditivoAutorizacaoDt;
    }
}
