package comum;
import java.util.LinkedHashMap;

public class FuncaoSiope {

	/**
	 * Builds a new map on every call, so a caller can change the returned map without affecting
	 * later calls. The keys are 10-digit strings and the values are their labels. Iteration
	 * follows first insertion, not numeric order. Lookups must use the exact 10-character string:
	 * "3190040000" matches, but "319004" or a number does not.
	 */
	public LinkedHashMap<String, String> getMapaDespesas()
    {
        // A LinkedHashMap is used because iteration must follow the order the codes are listed
        // below. When a key is put a second time, its label is replaced but its position in the
        // order stays where it was first inserted.
        LinkedHashMap<String, String> mapa = new LinkedHashMap<>();

        // In this listing, a code ending in more zeros heads the codes below it that share its
        // leading digits. For example, "3190040000" comes before "3190040100" through
        // "3190049900". Every key must keep exactly 10 digits, or it will not sit next to its
        // related codes in lookups or in output.
        mapa.put("3000000000",  "DESPESAS CORRENTES");
        // This label does not survive. The same key is put again further down with "Outros
        // Profissionais de Educaçao", so the returned map holds only that later label. It still
        // appears in the first block's position, right after "3000000000".
        mapa.put("3100000000",  "PESSOAL E ENCARGOS SOCIAIS - Profissionais do Magistério");
        mapa.put("3190000000",  "APLICAÇOES DIRETAS");
        mapa.put("3190010000",  "Aposentadorias");
        mapa.put("3190030000",  "Pensoes");
        mapa.put("3190040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3190040100",  "Salário Contrato Temporário");
        mapa.put("3190040200",  "Salário Família");
        mapa.put("3190040300",  "Adicional Noturno de Contrato Temporário");
        mapa.put("3190040500",  "Adicional de Periculosidade de Contrato Temporário");
        mapa.put("3190040600",  "Adicional de Insalubridade Temporário");
        mapa.put("3190040700",  "Adicional de Ativ. Penosas - Contrato Temporário");
        mapa.put("3190041000",  "Serv. Extraordinários - Contrato Temporário");
        mapa.put("3190041100",  "Adicional Noturno");
        mapa.put("3190041200",  "Férias Vencidas/Proporcionais - Contrato Temporário");
        mapa.put("3190041300",  "13º Salário - Contrato Temporário");
        mapa.put("3190041400",  "Férias - Abono Constituicional - Contrato Temporário");
        mapa.put("3190041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3190041600",  "Férias Pagamento Antecipado - Contrato Temporário");
        mapa.put("3190041700",  "Indenizaçao");
        mapa.put("3190049900",  "Outras Vantagens - Contratos Temporários");
        mapa.put("3190050000",  "Outros Benefícios Previdenciários");
        mapa.put("3190070000",  "Contribuiçao a Entidades Fechadas de Previdência");
        mapa.put("3190080000",  "Outros Benefícios Assistenciais");
        mapa.put("3190090000",  "Salário Família");
        mapa.put("3190100000",  "Outros Benefícios de Natureza Social");
        mapa.put("3190110000",  "Vencimentos e Vantagens Fixas - Pessoal Civil");
        mapa.put("3190110100",  "Vencimentos e Salários");
        mapa.put("3190110500",  "Incorporaçoes");
        mapa.put("3190110600",  "Vantagens Perm. Sent. Jud. Trans. Julgado - Civil");
        mapa.put("3190110700",  "Abono de Permanência");
        mapa.put("3190110900",  "Adicional de Periculosidade");
        mapa.put("3190111000",  "Adicional de Insalubridade");
        mapa.put("3190111100",  "Adicional de Atividades Penosas");
        mapa.put("3190111300",  "Incentivo a Qualificaçao");
        mapa.put("3190111400",  "Adicional de Transferência");
        mapa.put("3190112200",  "Pró-Labore");
        mapa.put("3190112800",  "Vantagem Pecuniária Individual");
        mapa.put("3190113000",  "Abono Provisório - Pessoal Civil");
        mapa.put("3190113100",  "Gratificaçao por Exercício de Cargo Efetivo");
        mapa.put("3190113300",  "Gratificaçao por Exercício de Funçoes Comissionadas");
        mapa.put("3190113500",  "Indenizaçao de Localizaçao");
        mapa.put("3190113600",  "Gratificaçao por Exercício de Cargo em Comissao");
        mapa.put("3190113700",  "Gratificaçao de Tempo de Serviço");
        mapa.put("3190114000",  "Gratificaçoes Especiais");
        mapa.put("3190114100",  "Gratificaçao por Atividades Expostas");
        mapa.put("3190114200",  "Férias Vencidas e Proporcionais");
        mapa.put("3190114300",  "13º Salário");
        mapa.put("3190114400",  "Férias - Abono Pecuniário");
        mapa.put("3190114500",  "Férias - Abono Constitucional");
        mapa.put("3190114600",  "Férias - Pagamento Antecipado");
        mapa.put("3190114700",  "Licença-Prêmio");
        mapa.put("3190114900",  "Licença Capacitaçao");
        mapa.put("3190115000",  "Vencim. e Sal. -  Pror. Salário Maternidade");
        mapa.put("3190116000",  "Adicional - Teto Parlamentar");
        mapa.put("3190117100",  "Remuneraçao de Diretores");
        mapa.put("3190117300",  "Remun. Particip. Órgaos Deliberaçao Coletiva");
        mapa.put("3190117400",  "Subsídios");
        mapa.put("3190117500",  "Representaçao Mensal");
        mapa.put("3190117700",  "Remuneraçao de Pessoal em Disponibilidade");
        mapa.put("3190118700",  "Complementaçao Salarial - Pessoal Civil");
        mapa.put("3190119900",  "Outras Despesas Fixas - Pessoal Civil");
        mapa.put("3190120000",  "Vencimentos e Vantagens Fixas - Pessoal Militar");
        mapa.put("3190130000",  "Obrigaçoes Patronais");
        mapa.put("3190130100",  "FGTS");
        mapa.put("3190130200",  "Contribuiçoes Previdenciárias - INSS");
        mapa.put("3190130300",  "Contribuiçoes Previdenciárias - No Exterior");
        mapa.put("3190130400",  "Contribuiçao de Salário-Educaçao");
        mapa.put("3190130800",  "Plano de Seg. Soc. do Servidor - Pes. Ativo");
        // The second block stores "Seguros de Acidentes do Trabalho" under this same key. The
        // later text is the one returned.
        mapa.put("3190130900",  "Seguros de Acidentes de Trabalho");
        mapa.put("3190131100",  "FGTS - PDV");
        mapa.put("3190131300",  "SESI/SESC Ativo Civil");
        mapa.put("3190131400",  "Multas Indedutíveis");
        mapa.put("3190131500",  "Multas Dedutíveis");
        mapa.put("3190131700",  "Juros");
        mapa.put("3190131800",  "Contribuiçao para o PIS/PASEP s/ folha de pagamento");
        mapa.put("3190134000",  "Encargos de pessoal requisitado de outros entes");
        mapa.put("3190139900",  "Outras obrigaçoes patronais");
        // "3190140000", "3190150000" and "3190670000" appear only in this first block, because the
        // second block skips them. Their labels therefore come from here. Removing this block
        // would drop them from the map.
        mapa.put("3190140000",  "Diárias - Civil");
        mapa.put("3190150000",  "Diárias - Militar");
        mapa.put("3190160000",  "Outras Despesas Variáveis - Pessoal Civil");
        mapa.put("3190170000",  "Outras Despesas Variáveis - Pessoal Militar");
        mapa.put("3190340000",  "Outras Desp. de Pessoal - Contr. de Terceirizaçao");
        mapa.put("3190670000",  "Depósitos Compulsórios");
        mapa.put("3190910000",  "Sentenças Judiciais");
        mapa.put("3190920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3190940000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3190960000",  "Ressarcimento de Despesas de Pessoal Requisitado");
        mapa.put("3190990000",  "Outras Desp. com Pessoal e Encargos Sociais");
        mapa.put("3191000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3191040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3191041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3191130000",  "Obrigaçoes Patronais");
        mapa.put("3191910000",  "Sentenças Judiciais");
        mapa.put("3191920000",  "Despesas de Exercícios Anteriores - Op. Intra-Orçamentárias");
        mapa.put("3191940000",  "Indenizaçoes e Restituiçoes Trabalhistas");
        // This is the last key that is new in the first block. From here on, the second block
        // mostly re-puts existing keys. That changes no positions and leaves labels the same
        // unless the text differs.
        mapa.put("3191960000",  "Ressarcimento de Despesas de Pessoal Requisitado - Operaçoes Intra-Orçamentárias");

        // This block starts by re-putting keys already inserted above. Each such put overwrites
        // the label only. The key keeps its earlier position, so this block does not reorder those
        // entries. The two blocks together hold one entry per code, not two copies.
        mapa.put("3100000000",  "PESSOAL E ENCARGOS SOCIAIS - Outros Profissionais de Educaçao");
        mapa.put("3190000000",  "APLICAÇOES DIRETAS");
        mapa.put("3190010000",  "Aposentadorias");
        mapa.put("3190030000",  "Pensoes");
        mapa.put("3190040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3190040100",  "Salário Contrato Temporário");
        mapa.put("3190040200",  "Salário Família");
        mapa.put("3190040300",  "Adicional Noturno de Contrato Temporário");
        mapa.put("3190040500",  "Adicional de Periculosidade de Contrato Temporário");
        mapa.put("3190040600",  "Adicional de Insalubridade Temporário");
        mapa.put("3190040700",  "Adicional de Ativ. Penosas - Contrato Temporário");
        mapa.put("3190041000",  "Serv. Extraordinários - Contrato Temporário");
        mapa.put("3190041100",  "Adicional Noturno");
        mapa.put("3190041200",  "Férias Vencidas/Proporcionais - Contrato Temporário");
        mapa.put("3190041300",  "13º Salário - Contrato Temporário");
        mapa.put("3190041400",  "Férias - Abono Constituicional - Contrato Temporário");
        mapa.put("3190041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3190041600",  "Férias Pagamento Antecipado - Contrato Temporário");
        mapa.put("3190041700",  "Indenizaçao");
        mapa.put("3190049900",  "Outras Vantagens - Contratos Temporários");
        mapa.put("3190050000",  "Outros Benefícios Previdenciários");
        mapa.put("3190070000",  "Contribuiçao a Entidades Fechadas de Previdência");
        mapa.put("3190080000",  "Outros Benefícios Assistenciais");
        mapa.put("3190090000",  "Salário Família");
        mapa.put("3190100000",  "Outros Benefícios de Natureza Social");
        mapa.put("3190110000",  "Vencimentos e Vantagens Fixas - Pessoal Civil");
        mapa.put("3190110100",  "Vencimentos e Salários");
        // "3190110400" is not in the first block, so this put adds a new entry. It goes at the end
        // of the current order, after "3191960000", and not between "3190110100" and "3190110500".
        // Code that relies on iteration order will see it out of numeric sequence.
        mapa.put("3190110400",  "Adicional Noturno");
        mapa.put("3190110500",  "Incorporaçoes");
        mapa.put("3190110600",  "Vantagens Perm. Sent. Jud. Trans. Julgado - Civil");
        mapa.put("3190110700",  "Abono de Permanência");
        mapa.put("3190110900",  "Adicional de Periculosidade");
        mapa.put("3190111000",  "Adicional de Insalubridade");
        mapa.put("3190111100",  "Adicional de Atividades Penosas");
        mapa.put("3190111300",  "Incentivo a Qualificaçao");
        mapa.put("3190111400",  "Adicional de Transferência");
        mapa.put("3190112200",  "Pró-Labore");
        mapa.put("3190112800",  "Vantagem Pecuniária Individual");
        mapa.put("3190113000",  "Abono Provisório - Pessoal Civil");
        mapa.put("3190113100",  "Gratificaçao por Exercício de Cargo Efetivo");
        mapa.put("3190113300",  "Gratificaçao por Exercício de Funçoes Comissionadas");
        mapa.put("3190113500",  "Indenizaçao de Localizaçao");
        mapa.put("3190113600",  "Gratificaçao por Exercício de Cargo em Comissao");
        mapa.put("3190113700",  "Gratificaçao de Tempo de Serviço");
        mapa.put("3190114000",  "Gratificaçoes Especiais");
        mapa.put("3190114100",  "Gratificaçao por Atividades Expostas");
        mapa.put("3190114200",  "Férias Vencidas e Proporcionais");
        mapa.put("3190114300",  "13º Salário");
        mapa.put("3190114400",  "Férias - Abono Pecuniário");
        mapa.put("3190114500",  "Férias - Abono Constitucional");
        mapa.put("3190114600",  "Férias - Pagamento Antecipado");
        mapa.put("3190114700",  "Licença-Prêmio");
        mapa.put("3190114900",  "Licença Capacitaçao");
        mapa.put("3190115000",  "Vencim. e Sal. -  Pror. Salário Maternidade");
        mapa.put("3190116000",  "Adicional - Teto Parlamentar");
        mapa.put("3190117100",  "Remuneraçao de Diretores");
        mapa.put("3190117300",  "Remun. Particip. Órgaos Deliberaçao Coletiva");
        mapa.put("3190117400",  "Subsídios");
        mapa.put("3190117500",  "Representaçao Mensal");
        mapa.put("3190117700",  "Remuneraçao de Pessoal em Disponibilidade");
        mapa.put("3190118700",  "Complementaçao Salarial - Pessoal Civil");
        mapa.put("3190119900",  "Outras Despesas Fixas - Pessoal Civil");
        mapa.put("3190120000",  "Vencimentos e Vantagens Fixas - Pessoal Militar");
        mapa.put("3190130000",  "Obrigaçoes Patronais");
        mapa.put("3190130100",  "FGTS");
        mapa.put("3190130200",  "Contribuiçoes Previdenciárias - INSS");
        mapa.put("3190130300",  "Contribuiçoes Previdenciárias - No Exterior");
        mapa.put("3190130400",  "Contribuiçao de Salário-Educaçao");
        mapa.put("3190130800",  "Plano de Seg. Soc. do Servidor - Pes. Ativo");
        mapa.put("3190130900",  "Seguros de Acidentes do Trabalho");
        mapa.put("3190131100",  "FGTS - PDV");
        mapa.put("3190131300",  "SESI/SESC Ativo Civil");
        mapa.put("3190131400",  "Multas Indedutíveis");
        mapa.put("3190131500",  "Multas Dedutíveis");
        mapa.put("3190131700",  "Juros");
        mapa.put("3190131800",  "Contribuiçao para o PIS/PASEP s/ folha de pagamento");
        mapa.put("3190134000",  "Encargos de pessoal requisitado de outros entes");
        mapa.put("3190139900",  "Outras obrigaçoes patronais");
        // This block goes straight from "3190139900" to "3190160000". The entries for "3190140000"
        // and "3190150000" keep the labels set in the first block.
        mapa.put("3190160000",  "Outras Despesas Variáveis - Pessoal Civil");
        mapa.put("3190170000",  "Outras Despesas Variáveis - Pessoal Militar");
        mapa.put("3190340000",  "Outras Desp. de Pessoal - Contr. de Terceirizaçao");
        mapa.put("3190910000",  "Sentenças Judiciais");
        mapa.put("3190920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3190940000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3190960000",  "Ressarcimento de Despesas de Pessoal Requisitado");
        mapa.put("3190990000",  "Outras Desp. com Pessoal e Encargos Sociais");
        mapa.put("3191000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3191040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3191041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3191130000",  "Obrigaçoes Patronais");
        mapa.put("3191910000",  "Sentenças Judiciais");
        mapa.put("3191920000",  "Despesas de Exercícios Anteriores - Op. Intra-Orçamentárias");
        mapa.put("3191940000",  "Indenizaçoes e Restituiçoes Trabalhistas");
        mapa.put("3191960000",  "Ressarcimento de Despesas de Pessoal Requisitado - Operaçoes Intra-Orçamentárias");
        // From this key on, every code is new to the map. Each is appended in the order written,
        // after "3190110400". The groups starting with "32", "33", "44" and "45" therefore come
        // out in iteration after all of the "31" codes.
        mapa.put("3200000000",  "JUROS E ENCARGOS DA DÍVIDA");
        mapa.put("3300000000",  "OUTRAS DESPESAS CORRENTES");
        mapa.put("3320000000",  "Transferências à Uniao");
        mapa.put("3330000000",  "Transferências a Estados e ao Distrito Federal");
        mapa.put("3340000000",  "Transferências a Municípios");
        mapa.put("3350000000",  "Transferências a Inst. Privadas s/ Fins Lucrativos");
        // Under "3350000000", only the children listed here exist. A code that is not listed, even
        // one shaped like its neighbours, is missing from the map and returns null from get.
        mapa.put("3350390000",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        mapa.put("3350410000",  "Contribuiçoes");
        mapa.put("3350430000",  "Subvençoes Sociais");
        mapa.put("3350430100",  "Instituiçoes de Carater de Assistência Social,   Cultural e Educacional");
        // These codes end in "01", "02" and "03" instead of "00". They sit under "3350430100" at
        // one level deeper than most entries. Any logic that treats the last two digits as always
        // "00" would miss them.
        mapa.put("3350430101",  "Instituiçao de Carater de Assistência Social");
        mapa.put("3350430102",  "Instituiçao de Carater Cultural");
        mapa.put("3350430103",  "Instituiçao de Carater Educacional");
        mapa.put("3350430500",  "Instituiçao de Carater Assistencial em Saúde");
        mapa.put("3350920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3350990000",  "Outras Transferências a Inst. Privadas s/ Fins Lucrativos");
        mapa.put("3367000000",  "Exec. de Contrato de PPP");
        mapa.put("3370000000",  "Transf. a Instituiçoes Multigovernamentais Nacionais");
        mapa.put("3371000000",  "Transferências a Consórcios Públicos");
        mapa.put("3380000000",  "Transferências ao Exterior");
        mapa.put("3390000000",  "APLICAÇOES DIRETAS");
        mapa.put("3390040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3390080000",  "Outros Benefícios Assistenciais do servidor e do militar");
        mapa.put("3390140000",  "Diárias - Civil");
        mapa.put("3390150000",  "Diárias - Militar");
        mapa.put("3390180000",  "Auxílio Financeiro a Estudantes");
        mapa.put("3390200000",  "Auxilio Financeiro a Pesquisadores");
        mapa.put("3390300000",  "MATERIAL DE CONSUMO");
        mapa.put("3390300100",  "Combustíveis e lubrificantes automotivos");
        mapa.put("3390300400",  "Gás e outros materiais engarrafados");
        mapa.put("3390300700",  "Gêneros de Alimentaçao");
        mapa.put("3390300900",  "Material Farmalógico");
        mapa.put("3390301000",  "Material Odontologico");
        mapa.put("3390301100",  "Material Químico");
        mapa.put("3390301400",  "Material educativo e esportivo");
        mapa.put("3390301500",  "Material para festividades e homenagens");
        mapa.put("3390301600",  "Material de expediente");
        mapa.put("3390301700",  "Material de processamento de dados");
        mapa.put("3390301900",  "Material de Acondicionamento e Embalagem");
        mapa.put("3390302000",  "Material de cama,   mesa e banho");
        mapa.put("3390302100",  "Material de copa e cozinha");
        mapa.put("3390302200",  "Material de limpeza e produtos de higienizaçao");
        mapa.put("3390302300",  "Uniformes, Tecidos e Aviamentos.");
        mapa.put("3390302400",  "Material para manutençao de bens imóveis/instalaçoes");
        mapa.put("3390302500",  "Material p/ Manutençao de Bens e Móveis");
        mapa.put("3390302600",  "Material elétrico e eletrônico");
        mapa.put("3390302800",  "Material de proteçao e segurança");
        mapa.put("3390302900",  "Material p/ Áudio,   Vídeo e Foto");
        mapa.put("3390303000",  "Material para Comunicaçoes");
        mapa.put("3390303100",  "Sementes, Mudas de Plantas e Insumos");
        mapa.put("3390303900",  "Material para manutençao de veículos");
        mapa.put("3390304200",  "Ferramentas");
        mapa.put("3390304400",  "Material de sinalizaçao visual e outros");
        mapa.put("3390304500",  "Material técnico para seleçao e treinamento");
        mapa.put("3390304600",  "Material bibliográfico");
        mapa.put("3390304700",  "Aquisiçao de Software - Produto");
        mapa.put("3390304800",  "Bens móveis nao ativáveis");
        mapa.put("3390306000",  "Material Didático");
        mapa.put("3390309600",  "Material de Consumo - Pagamento Antecipado");
        mapa.put("3390309900",  "Outros Materiais de Consumo");
        mapa.put("3390310000",  "Premiaçoes Culturais,   Artísticas,   Cinentíficas,   Desportivas e Outras");
        mapa.put("3390320000",  "Material de Distribuiçao Gratuita");
        mapa.put("3390330000",  "Passagens e Despesas com Locomoçao");
        mapa.put("3390340000",  "Outras Despesas de Pessoal decorrentes de Contratos de Terceirizaçao");
        mapa.put("3390350000",  "Serviço de Consultoria");
        mapa.put("3390360000",  "Outros Serviços de Terceiros - Pessoa Física");
        mapa.put("3390360100",  "Condomínios");
        mapa.put("3390360200",  "Diárias a Colaboradores Eventuais no País");
        mapa.put("3390360600",  "Serviços Técnicos Profissionais");
        mapa.put("3390360700",  "Estagiários");
        mapa.put("3390361300",  "Conferências,   exposiçoes e espetáculos");
        mapa.put("3390361500",  "Locaçao de imóveis");
        mapa.put("3390361800",  "Manutençao e Conserv. de Equipamentos");
        mapa.put("3390362000",  "Manutençao e Conserv. de Veículos");
        mapa.put("3390362200",  "Manutençao e Conserv. de Bens e Imóveis");
        mapa.put("3390362300",  "Fornecimento de Alimentaçao");
        mapa.put("3390362500",  "Serviço de Limpeza e Conservaçao");
        mapa.put("3390362800",  "Serviço de seleçao e treinamento");
        mapa.put("3390363500",  "Serviços de apoio administrativo,   técnico e operacional");
        mapa.put("3390364500",  "Jetons e Gratificaçoes a Conselheiros");
        mapa.put("3390364600",  "Diárias a Conselheiros");
        mapa.put("3390365500",  "Serviços técnicos profissionais de TI");
        mapa.put("3390369900",  "Outros serviços");
        // "3390369900" and "3390369999" are separate keys with the same label "Outros serviços". A
        // lookup by label alone cannot tell which code it came from. Convert from code to label,
        // not the reverse.
        mapa.put("3390369901",  "Outros Serviços Pessoa Física - Transporte Escolar");
        mapa.put("3390369999",  "Outros serviços");
        mapa.put("3390370000",  "Locaçao de Mao-de-Obra");
        mapa.put("3390380000",  "Arrendamento Mercantil");
        mapa.put("3390390000",  "SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA");
        mapa.put("3390390100",  "Assinaturas de Periódicos e Anuidades");
        mapa.put("3390390200",  "Condomínios");
        mapa.put("3390390400",  "Direitos Autorais");
        mapa.put("3390390500",  "Serviços Técnicos Profissionais");
        mapa.put("3390390800",  "Manutençao de Software");
        mapa.put("3390391000",  "Locaçao de Imóveis");
        mapa.put("3390391100",  "Locaçao de Softwares");
        mapa.put("3390391200",  "Locaçao de Máquinas e Equipamentos");
        mapa.put("3390391400",  "Locaçao Bens Mov. Out. Natureza e Intangíveis");
        mapa.put("3390391500",  "Tributos à conta do locatário");
        mapa.put("3390391600",  "Manutençao e Conservaçao de Bens Imóveis");
        mapa.put("3390391700",  "Manutençao de Máquinas e Equipamentos");
        mapa.put("3390391900",  "Manutençao e Conserv. de Veículos");
        mapa.put("3390392000",  "Manut. e Cons. de B. Móveis de outras Naturezas");
        mapa.put("3390392200",  "Exposiçoes,   Congressos e Conferencias");
        mapa.put("3390392300",  "Festividades e Homenagens");
        mapa.put("3390393600",  "Multas indedutiveis");
        mapa.put("3390393700",  "Juros");
        mapa.put("3390394000",  "Programa de Alimentaçao do Trabalhador");
        mapa.put("3390394100",  "Fornecimento de Alimentaçao");
        mapa.put("3390394300",  "Despesas com energia elétrica");
        mapa.put("3390394400",  "Despesas com água e esgoto");
        mapa.put("3390394500",  "Serviços de Gás");
        mapa.put("3390394700",  "Serviços de comunicaçao em geral");
        mapa.put("3390394800",  "Serviço de Seleçao e Treinamento");
        mapa.put("3390395000",  "Serv. Médico-Hospital.,   Odontol. e Laboratoriais");
        mapa.put("3390395200",  "Serviços de reabilitaçao profissional");
        mapa.put("3390395400",  "Serviços de Creches e Assist. Pré-Escolar");
        mapa.put("3390395700",  "Serviços Técnicos Profissionais de T.I");
        mapa.put("3390395800",  "Serviços de Telecomunicaçoes");
        mapa.put("3390395900",  "Serviços de Áudio,   Vídeo e Foto");
        mapa.put("3390396300",  "Serviços Gráficos e Editoriais");
        mapa.put("3390396500",  "Serviços de Apoio ao Ensino");
        mapa.put("3390396600",  "Serviços Judiciários");
        mapa.put("3390396900",  "Seguros em Geral");
        mapa.put("3390397000",  "Confecçao de Uniformes,   Bandeiras e Flamulas");
        mapa.put("3390397200",  "Vale-Transporte");
        mapa.put("3390397300",  "Transporte de Servidores");
        mapa.put("3390397400",  "Fretes transportes e encomendas");
        mapa.put("3390397700",  "Vigilância Ostensiva/Monitorada");
        mapa.put("3390397800",  "Limpeza e Conservaçao");
        mapa.put("3390397900",  "Serviço de Apoio Administrativo,   Técnico e Operacional");
        mapa.put("3390398000",  "Hospedagens");
        mapa.put("3390398100",  "Serviços Bancários");
        mapa.put("3390398300",  "Serviços de Cópias e Reproduçao de Documentos");
        mapa.put("3390399000",  "Serviços de Publicidade Legal");
        mapa.put("3390399200",  "Serviços de publicidade institucional");
        mapa.put("3390399400",  "Aquisiçao de Softwares");
        mapa.put("3390399500",  "Manut. Cons. Equip. de Processamento de Dados");
        mapa.put("3390399600",  "Outros Serviços de Terceiros PJ - Pagto Antecipado");
        mapa.put("3390399700",  "Comunicaçao de Dados");
        mapa.put("3390399900",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        // As with the "33903699" codes, "3390399900" and "3390399999" share one label.
        // "3390399903" sits between them as its own subcode.
        mapa.put("3390399903",  "Outros Serviços de Terceiros PJ - Transporte Escolar");
        mapa.put("3390399999",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        mapa.put("3390460000",  "Auxílio alimentaçao");
        mapa.put("3390470000",  "Obrigaçoes Tributárias  e Contributivas");
        mapa.put("3390471000",  "Taxas");
        mapa.put("3390471200",  "Contribuiçao para o PIS/PASEP");
        mapa.put("3390471800",  "Contrib.Previdenciárias - Serviços de Terceiros");
        mapa.put("3390472000",  "Obrigaçoes Patronais S/ Serv. Pessoa Jurídica");
        mapa.put("3390479900",  "Outras obrigaçoes tributárias e contributivas");
        mapa.put("3390480000",  "Outros Auxílios Financeiros a Pessoas Físicas");
        mapa.put("3390490000",  "Auxilio - Transporte");
        mapa.put("3390670000",  "Depósitos Compulsórios");
        mapa.put("3390910000",  "Sentenças Judiciais");
        mapa.put("3390920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3390930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3390990000",  "Outras Aplicaçoes Diretas");
        mapa.put("3391000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3391040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3391300000",  "Material de Consumo");
        mapa.put("3391350000",  "Serviços de Consultoria");
        mapa.put("3391390000",  "Outros Serv. Terceiros");
        mapa.put("3391470000",  "Obrig. Tribut. e Contrib.");
        mapa.put("3391620000",  "Aquisiçao Bens P/ Revenda");
        mapa.put("3391910000",  "Sentenças Judiciais");
        mapa.put("3391920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3391930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3391990000",  "Outras Aplicaçoes Diretas - Oper. Intra-Orçament);árias");
        // Capital expense codes begin here. They are appended after every current-expense code, so
        // iteration shows all "3" codes before any "4" code.
        mapa.put("4000000000",  "DESPESAS DE CAPITAL");
        mapa.put("4400000000",  "INVESTIMENTOS");
        mapa.put("4420000000",  "Transferências à Uniao");
        mapa.put("4430000000",  "Transferências a Estados e ao DF");
        mapa.put("4440000000",  "Transferências a Municípios");
        mapa.put("4450000000",  "Transferências a Instituiçoes Privadas s/ Fins Lucrativos");
        mapa.put("4467000000",  "Exec. de Contrato de PPP");
        mapa.put("4470000000",  "Trans. a Inst. Multigovernamentais Nacionais");
        mapa.put("4480000000",  "Transferências ao Exterior");
        mapa.put("4490000000",  "APLICAÇOES DIRETAS");
        mapa.put("4490300000",  "Material de Consumo");
        mapa.put("4490510000",  "Obras e Instalaçoes");
        mapa.put("4490519100",  "Obras em Andamento");
        mapa.put("4490519200",  "Instalaçoes");
        mapa.put("4490519300",  "Benfeitorias em imóveis");
        mapa.put("4490520000",  "Equipamentos e Material Permanente");
        mapa.put("4490520400",  "Aparelhos de Mediçao e Orientaçao");
        mapa.put("4490520600",  "Aparelho e equipamentos de comunicaçao");
        mapa.put("4490521000",  "Aparelhos e Equipamentos para Esportes e Diversoes");
        mapa.put("4490521200",  "Aparelhos e utensílios domésticos");
        mapa.put("4490521800",  "Coleçoes e Materiais Bibliográficos");
        mapa.put("4490522400",  "Equipamento de Proteçao,   Segurança e Socorro");
        mapa.put("4490522600",  "Instrumentos musicais e artísticos");
        mapa.put("4490522800",  "Máquinas e Equipamentos de Natureza Industrial");
        mapa.put("4490523000",  "Máquinas e Equipamentos Energeticos");
        mapa.put("4490523200",  "Máquinas e Equipamentos Gráficos");
        mapa.put("4490523300",  "Equipamentos para Áudio,   Vídeo e Foto");
        mapa.put("4490523400",  "Máquinas,   Utensílios e Equipamentos Diversos");
        mapa.put("4490523500",  "Equipamentos de Processamento de Dados");
        mapa.put("4490523600",  "Máquinas,   Instalaçoes e Utens. de Escritório");
        mapa.put("4490523800",  "Maq. ferramentas e utensilios de oficina");
        mapa.put("4490524200",  "Mobiliário em geral");
        mapa.put("4490524800",  "Veículos Diversos");
        mapa.put("4490525100",  "Peças nao Incorporáveis a Imóveis");
        mapa.put("4490525200",  "Veículos de traçao mecânica");
        mapa.put("4490529900",  "Outros Materiais Permanentes");
        mapa.put("4490610000",  "Aquisiçao de Imóveis");
        mapa.put("4490610300",  "Terrenos");
        mapa.put("4490910000",  "Sentenças Judiciais");
        mapa.put("4490920000",  "Despesas de Exercícios Anteriores");
        mapa.put("4490930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("4490990000",  "Outras Aplicaçoes Diretas");
        mapa.put("4500000000",  "INVERSOES FINANCEIRAS");
        mapa.put("4520000000",  "Transferências à Uniao");
        mapa.put("4530000000",  "Transferências a Estados e ao Distrito Federal");
        mapa.put("4540000000",  "Transferências a Municípios");
        mapa.put("4550000000",  "Transferências a Instituiçoes Privadas s/ Fins Lucrativos");
        mapa.put("4567000000",  "Exec. de Contrato de PPP");
        mapa.put("4570000000",  "Transferências a Instituiçoes Multigovernamentais Nacionais");
        mapa.put("4580000000",  "Transferências ao Exterior");
        mapa.put("4590000000",  "APLICAÇOES DIRETAS");
        mapa.put("4590610000",  "Aquisiçao de Imóveis");
        mapa.put("4590620000",  "Aquisiçao de Produtos para Revenda");
        mapa.put("4590630000",  "Aquisiçao de Títulos de Crédito");
        mapa.put("4590640000",  "Aquisiçao de Títulos Representativos de Capital já Integralizado");
        mapa.put("4590650000",  "Constituiçao ou Aumento de Capital de Empresas");
        mapa.put("4590660000",  "Concessao de Empréstimos e Financiamentos");
        mapa.put("4590990000",  "Outras Aplicaçoes Diretas");
        mapa.put("4591000000",  "Aplicaçoes Diretas - Operaçoes Intra-Orçamentárias");
        mapa.put("4591470000",  "Obrigaçoes Tributárias e Contributivas");
        mapa.put("4591620000",  "Aquisiçao de Bens para Revenda");
        mapa.put("4591910000",  "Sentenças Judiciais");
        mapa.put("4591920000",  "Despesas de Exercícios Anteriores");
        // This key has no children listed. It is the last entry in iteration order.
        mapa.put("4600000000",  "AMORTIZAÇAO DA DÍVIDA");

        // The map returned holds one entry per distinct key. Where a key was put twice, it holds
        // the last label written and the position of the first insertion.
        return mapa;
    }
}
