/*
 * Configures a listing variant of the RRM report: the constructor passes every argument unchanged
 * to RptRRM, and the overrides supply the compiled Jasper model path, the listing title, and false
 * from comItens so the listing has no items.
 */
package comum.rrm;

import componente.Acesso;

import java.awt.Window;

/** Listagem simplificada das RRM: uma linha por requisição, sem os itens. */
public class RptRRMListagem extends RptRRM {

    public RptRRMListagem(Acesso acesso, String sql, String param1, String param2, boolean visualizar, Window pai,
            String id_orgao, int id_exercicio, String usuario, String rodape) {
        super(acesso, sql, param1, param2, visualizar, pai, id_orgao, id_exercicio, usuario, rodape);
    }

    @Override
    protected String getModelo() {
        return "/rpt/RptRRMListagem.jasper";
    }

    @Override
    protected String getTitulo() {
        return "LISTAGEM DE RRM - REQUISIÇÕES DE MATERIAL";
    }

    @Override
    protected boolean comItens() {
        return false;
    }
}
