/*
 * Describes a bidding committee: its list of members, its type, a list of designation acts, and
 * the act's date, start and end. Only the type has a getter. Start and end are separate Strings
 * with no check that one precedes the other. Both lists are stored as passed, so later changes to
 * the caller's lists show here.
 */
package syriria.registropreconao.xml;

import java.util.List;

public class ComissaoLicitacao {

    private List<MembroComissao> membros;
    private String tipoComissaoLicitacao;
    private List<DesignacaoComissao> designacoes;
    private String atoDesignacaoCommissaoDt;
    private String atoDesignacaoCommissaoInicio;
    private String atoDesignacaoCommissaoFim;

    public void setMembros(List<MembroComissao> membros) {
        this.membros = membros;
    }

    public String getTipoComissaoLicitacao() {
        return tipoComissaoLicitacao;
    }

    public void setTipoComissaoLicitacao(String tipoComissaoLicitacao) {
        this.tipoComissaoLicitacao = tipoComissaoLicitacao;
    }

    public void setDesignacoes(List<DesignacaoComissao> designacoes) {
        this.designacoes = designacoes;
    }

    public void setAtoDesignacaoCommissaoDt(String atoDesignacaoCommissaoDt) {
        this.atoDesignacaoCommissaoDt = atoDesignacaoCommissaoDt;
    }

    public void setAtoDesignacaoCommissaoInicio(String atoDesignacaoCommissaoInicio) {
        this.atoDesignacaoCommissaoInicio = atoDesignacaoCommissaoInicio;
    }

    public void setAtoDesignacaoCommissaoFim(String atoDesignacaoCommissaoFim) {
        this.atoDesignacaoCommissaoFim = atoDesignacaoCommissaoFim;
    }
}
